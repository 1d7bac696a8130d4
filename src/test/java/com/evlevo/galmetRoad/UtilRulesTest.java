/*
 * Covers helpers below the screens. MainApiRequest.getResult is checked through the lines it logs
 * under its tag, and GeoUtil's UTM-K conversion against known points. AppUtil's phone, email and
 * number patterns and its HTML helpers are checked too, and FavoriteRepository is checked through
 * its DAO on the app database. The local API server's port comes from the localserver.port system
 * property, with a default.
 */
package com.evlevo.galmetRoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evlevo.galmetRoad.data.api.model.MainApiRequest;
import com.evlevo.galmetRoad.data.db.AppDatabase;
import com.evlevo.galmetRoad.data.db.Favorite;
import com.evlevo.galmetRoad.data.db.FavoriteDao;
import com.evlevo.galmetRoad.data.db.FavoriteRepository;
import com.evlevo.galmetRoad.util.AppUtil;
import com.evlevo.galmetRoad.util.GeoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Job 21's URL fetch and UTM-K conversion, and the rules of AppUtil and the favourites repository. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void getResultFetchesEachUrlInOrderSkippingOneThatFails() {
        // An AppHost is needed for runUntil, which keeps running until the condition holds or the
        // time runs out.
        AppHost host = new AppHost();
        String api = "http://127.0.0.1:" + Integer.getInteger("localserver.port", 18080) + "/api/";
        // The middle entry is not a URL; it is expected to be skipped while the other two still
        // answer, in list order.
        MainApiRequest.getInstance().getResult(List.of(api + "stay?numOfRows=1&pageNo=1", "not a url",
                api + "food?numOfRows=1&pageNo=1"));
        // A single onComplete line means the whole sequence finished instead of stopping at the
        // bad entry.
        assertTrue(host.runUntil(() -> logs("onComplete").size() == 1, 10000));
        // The prefix carries two spaces to match the logged text.
        List<String> answers = logs("onNext  : ");
        assertEquals(2, answers.size());
        // H01 comes from the stay answer and F01 from the food answer, so this also proves the
        // order.
        assertTrue(answers.get(0).contains("\"H01\""));
        assertTrue(answers.get(1).contains("\"F01\""));
    }

    private static List<String> logs(String prefix) {
        List<String> found = new ArrayList<>();
        // ShadowLog keeps the Log calls made during the test, read back by tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainApiRequest")) {
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    @Test
    public void utmKMetresConvertToWgs84Degrees() {
        // Busan City Hall (35.1798 N, 129.075 E) and Seoul City Hall (37.5665 N, 126.978 E) in UTM-K (EPSG:5179, GRS80),
        // to about 0.1 m.
        double[] busan = GeoUtil.convertUTMkToWgs84(1143412.39, 1688303.30);
        // The result is longitude first, then latitude; 1e-6 degrees is about 0.1 m.
        assertEquals(129.075, busan[0], 1e-6);
        assertEquals(35.1798, busan[1], 1e-6);
        double[] seoul = GeoUtil.convertUTMkToWgs84(953901.17, 1952032.08);
        assertEquals(126.978, seoul[0], 1e-6);
        assertEquals(37.5665, seoul[1], 1e-6);
    }

    @Test
    public void checkPatternTellsTelephonePhoneEmailAndNumber() {
        assertTrue(AppUtil.checkPattern(AppUtil.PATTERN_TEL, "051-749-7601"));
        assertTrue(AppUtil.checkPattern(AppUtil.PATTERN_TEL, "02-123-4567"));
        // Three dash-separated groups pass as TEL; two groups, or a four-digit prefix with one
        // group, fail.
        assertFalse(AppUtil.checkPattern(AppUtil.PATTERN_TEL, "051-000"));
        assertFalse(AppUtil.checkPattern(AppUtil.PATTERN_TEL, "1661-0000"));
        // PHONE takes the mobile form and rejects a landline number.
        assertTrue(AppUtil.checkPattern(AppUtil.PATTERN_PHONE, "010-2345-6789"));
        assertFalse(AppUtil.checkPattern(AppUtil.PATTERN_PHONE, "051-749-7601"));
        assertTrue(AppUtil.checkPattern(AppUtil.PATTERN_EMAIL, "tour.busan@example.co.kr"));
        assertFalse(AppUtil.checkPattern(AppUtil.PATTERN_EMAIL, "tour.busan.example.co.kr"));
        // NUM takes digits only, so a dash makes it fail.
        assertTrue(AppUtil.checkPattern(AppUtil.PATTERN_NUM, "0517497601"));
        assertFalse(AppUtil.checkPattern(AppUtil.PATTERN_NUM, "051-749"));
    }

    @Test
    public void htmlHelpersTakeTheImageSourceAndReplaceTags() {
        assertEquals("http://h/a.png", AppUtil.getSrcFromImageTag("<p><img src=\"http://h/a.png\" alt=\"a\"> 해운대</p>"));
        // b tags become spaces, each form of br (any case, with or without the slash) becomes a
        // newline, and &nbsp; becomes a space.
        assertEquals(" 부산 \n해운대\n광안리 송도\n다대포",
                AppUtil.replaceHtmlTags("<b>부산</b><br>해운대<br />광안리&nbsp;송도<BR>다대포"));
    }

    @Test
    public void favouriteRepositoryInsertsCountsAndDeletesByItemAndCategory() {
        Context context = RuntimeEnvironment.getApplication();
        FavoriteRepository repository = new FavoriteRepository(context);
        FavoriteDao dao = AppDatabase.getDatabase(context).favoriteDao();
        Favorite favorite = new Favorite("TEST-1", "B02", "2024-01-01");
        repository.insert(favorite);
        // A second favourite with the same item id and category replaces the first, so the count
        // stays 1 and holds the newer date.
        repository.insert(new Favorite("TEST-1", "B02", "2024-01-02")); // the same item and category replaces
        assertEquals(1, (int) dao.get("TEST-1", "B02"));
        assertEquals(0, (int) dao.get("TEST-1", "A01"));
        List<String> dates = new ArrayList<>();
        // getAll hands the rows to a callback; the check that follows expects the callback to have
        // run by then.
        repository.getAll(list -> list.forEach(f -> dates.add(f.getItemId() + " " + f.getCreateDate())));
        assertTrue(dates.contains("TEST-1 2024-01-02"));

        // Deleting with the first object still removes the stored row, which holds the newer date,
        // so matching goes by item id and category.
        repository.delete(favorite);
        assertEquals(0, (int) dao.get("TEST-1", "B02"));
    }
}
