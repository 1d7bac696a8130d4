/*
 * Checks MainApplication's parsing of API answers and its config getters on an app that has really
 * launched. @Before launches with the default config and waits for the main screen, so every test
 * finds items already loaded. Tests that need other settings serve a changed config with
 * AppHost.serveConfig and then call relaunch. The sights and stay helpers wrap item JSON in the
 * two answer shapes, so parseItem can be called directly with a category index.
 */
package com.evlevo.galmetRoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Pair;

import androidx.paging.PagedList;

import com.evlevo.galmetRoad.data.api.model.ListItem;
import com.evlevo.galmetRoad.ui.MainActivity;
import com.evlevo.galmetRoad.ui.adapter.ItemDataSourceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Job 2 (XML data), job 21's paged source, and the parsing and config rules the jobs rest on. Each test
 * starts from a launch with the default config (categories: 0 sights, array images, valid columns lat|lng,
 * HTML detail rows; 1 food, HTML image tag, TEXT rows; 2 stay, plain image keys).
 */
@RunWith(RobolectricTestRunner.class)
public class ParseRulesTest {
    private AppHost host;
    private MainActivity main;

    @Before
    public void launchWithDefaultConfig() {
        host = new AppHost();
        host.launch(new Intent(Intent.ACTION_MAIN));
        // 30 s covers the splash, the config and the load of every category.
        main = host.runUntilTop(MainActivity.class, 30000);
    }

    @After
    public void clearServedConfig() {
        System.clearProperty("remoteconfig.file");
    }

    /** Launches again and runs until a new main screen shows. */
    private void relaunch() {
        host.launch(new Intent(Intent.ACTION_MAIN));
        // The identity check keeps the wait from ending at once on the MainActivity still on top
        // from @Before.
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity && host.top() != main, 30000));
    }

    @Test
    public void xmlAnswersAreParsedIntoTheSameItemsAsJson() throws Exception {
        // Taken before the relaunch as the reference parsed from the JSON endpoints; items are
        // compared by their string form.
        String fromJson = MainApplication.getItemAll().toString();
        AppHost.serveConfig(config -> {
            config.addProperty("is_xml_api", true);
            // Turns the JSON endpoint into its XML one by replacing json in api_value.
            config.addProperty("api_value", config.get("api_value").getAsString().replace("json", "xml"));
        });
        relaunch();

        assertTrue(MainApplication.getBooleanConfig("is_xml_api"));
        // Three categories of ten items each, as with JSON.
        assertEquals(3, MainApplication.getItemAll().size());
        for (List<ListItem> items : MainApplication.getItemAll()) {
            assertEquals(10, items.size());
        }
        assertEquals(fromJson, MainApplication.getItemAll().toString());
    }

    @Test
    public void pagedSourceGivesTheFirstTenItemsOfItsCategoryWithAnAdRowAtTheEighth() {
        Const.ADMOB_NATIVE_AD_LIST.clear(); // no native ad loaded: no ad row
        // Ten item rows and no ad row while the native ad list is empty.
        assertEquals(List.of("F01", "F02", "F03", "F04", "F05", "F06", "F07", "F08", "F09", "F10"), firstPage(1));

        relaunch(); // the config is known at the splash's onCreate now, so native ads preload
        // Waits until five native ads are loaded.
        assertTrue(host.runUntil(() -> Const.ADMOB_NATIVE_AD_LIST.size() == 5, 5000));
        // With ads loaded, the eighth row (index 7) is an ad, so the page grows to 11 rows and F08
        // moves to index 8.
        assertEquals(List.of("F01", "F02", "F03", "F04", "F05", "F06", "F07", "AD", "F08", "F09", "F10"), firstPage(1));
    }

    private static List<String> firstPage(int category) {
        // Both executors run inline, so build() loads the first page of 10 on this thread before
        // the loop reads it.
        @SuppressWarnings("unchecked")
        PagedList<ListItem> page = new PagedList.Builder<Integer, ListItem>(new ItemDataSourceFactory(category).create(), 10)
                .setNotifyExecutor(Runnable::run).setFetchExecutor(Runnable::run).build();
        List<String> rows = new ArrayList<>();
        for (ListItem row : page) {
            // A row counts as an ad only when it is flagged and holds a template view.
            rows.add(row._isAdmobView && row._admobTemplateView != null ? "AD" : row._itemId);
        }
        return rows;
    }

    @Test
    public void resultCodeAndNoMoreDataSignal() {
        // A success code gives the row back, and false means more pages may follow.
        Pair<List<ListItem>, Boolean> page = MainApplication.parseItem(stay("INFO-000", "[{'id':'H1'}]"), 2);
        assertEquals(List.of("H1"), ids(page.first));
        assertFalse(page.second);

        // An error code gives no items and true, so paging stops.
        page = MainApplication.parseItem(stay("ERROR-300", "[{'id':'H1'}]"), 2);
        assertTrue(page.first.isEmpty());
        assertTrue(page.second);

        // An empty string in place of the row array is how an answer past the last page looks.
        page = MainApplication.parseItem(stay("INFO-000", "''"), 2); // past the last page
        assertTrue(page.first.isEmpty());
        assertTrue(page.second);

        // An answer that is not JSON is handled like the end of data, not thrown.
        page = MainApplication.parseItem("<html><body>502 Bad Gateway</body></html>", 2);
        assertTrue(page.first.isEmpty());
        assertTrue(page.second);
    }

    @Test
    public void validColumnsDropItemsAndEmptyIdsFallBackToIndexAndCounter() {
        // Of five items, B lacks lng and C lacks lat, so both are dropped. The item with no id and
        // the one with an empty id are kept and get the two-digit ids 01 and 02 in turn, also
        // stored as _orginId. The lat of 35.3 shows the third kept item is the fifth input.
        List<ListItem> items = MainApplication.parseItem(sights(
                "{'id':'A','lat':'35.1','lng':'129.1'}, {'id':'B','lat':'35.1'}, {'id':'C','lng':'129.1'},"
                        + "{'lat':'35.2','lng':'129.2'}, {'id':'','lat':'35.3','lng':'129.3'}"), 0).first;
        assertEquals(List.of("A", "01", "02"), ids(items));
        assertEquals("01", items.get(1)._orginId);
        assertEquals("35.3", items.get(2)._lat);
    }

    @Test
    public void oneValidColumnIsCheckedToo() throws Exception {
        // key_valid_column_array holds one entry per category: lat|lng, none, and id. Category 2
        // then drops D, which has no id.
        AppHost.serveConfig(config -> config.addProperty("key_valid_column_array", "lat|lng,,id"));
        relaunch();
        assertEquals(List.of("C"), ids(MainApplication.parseItem(stay("INFO-000", "[{'id':'C'}, {'name':'D'}]"), 2).first));
    }

    @Test
    public void imageListKindsArrayHtmlTagAndPlainKeys() {
        // Array images: the list keeps its order and the first entry becomes the thumbnail.
        ListItem array = MainApplication.parseItem(sights("{'id':'A','lat':'35','lng':'129','images':['u1','u2']}"), 0).first.get(0);
        assertEquals(List.of("u1", "u2"), array._imageList);
        assertEquals("u1", array._thumb);

        // Category 1 takes the src of its img tag as the only image, and the thumbnail from its
        // own key.
        ListItem tag = MainApplication.parseItem("{'data':{'resultCode':'00','item':[{'id':'B',"
                + "'imgtag':'<img src=\"http://h/b.png\" alt=\"b\">','thumb':'http://h/b-thumb.png'}]}}", 1).first.get(0);
        assertEquals(List.of("http://h/b.png"), tag._imageList);
        assertEquals("http://h/b-thumb.png", tag._thumb);

        // Category 2 takes firstimage as the image and firstimage2 as the thumbnail; an item with
        // neither gets an empty list and an empty thumbnail.
        List<ListItem> plain = MainApplication.parseItem(stay("INFO-000",
                "[{'id':'C','firstimage':'u4','firstimage2':'t4'}, {'id':'D'}]"), 2).first;
        assertEquals(List.of("u4"), plain.get(0)._imageList);
        assertEquals("t4", plain.get(0)._thumb);
        assertEquals(List.of(), plain.get(1)._imageList);
        assertEquals("", plain.get(1)._thumb);
    }

    @Test
    public void htmlIsStrippedButForHtmlDetailRowsAndBlankRowsAreSkipped() {
        // In category 0, text has its tags stripped while the info row keeps its HTML. A row of
        // only spaces adds no detail row.
        List<ListItem> sights = MainApplication.parseItem(sights(
                "{'id':'A','lat':'35','lng':'129','text':'<p>가 <b>나</b></p>','info':'<b>09:00</b>'},"
                        + "{'id':'B','lat':'35','lng':'129','info':'   '}"), 0).first;
        // Trimmed because stripping the tags can leave spaces at the ends.
        assertEquals("가 나", sights.get(0)._midTopIntro.trim());
        assertEquals("<b>09:00</b>", value(sights.get(0)));
        assertEquals(0, sights.get(1)._detailList.size());

        // Category 1 detail rows are TEXT, so the tags are stripped from the value and the row
        // keeps its configured label.
        ListItem food = MainApplication.parseItem("{'data':{'resultCode':'00','item':[{'id':'F','imgtag':'<img src=\"u\">','info':'<b>어묵</b>, 유부'}]}}", 1).first.get(0);
        assertEquals("어묵, 유부", value(food));
        assertEquals("대표메뉴", food._detailList.get(0).get(ListItem.KEY_LABEL));
    }

    @Test
    public void currentItemListPagesAtTheEdges() {
        List<ListItem> all = MainApplication.getCurrentItemList(1);
        assertEquals(10, all.size());
        // Pages start at 1: page 2 of size 4 covers indices 4 to 7, page 3 is cut to 8 and 9, and
        // page 4 would start at 12 of 10.
        assertEquals(all.subList(4, 8), MainApplication.getCurrentItemList(1, 2, 4));
        assertEquals(all.subList(8, 10), MainApplication.getCurrentItemList(1, 3, 4)); // cut at the end
        assertTrue(MainApplication.getCurrentItemList(1, 4, 4).isEmpty());
        // Only categories 0 to 2 were loaded.
        assertTrue(MainApplication.getCurrentItemList(3, 1, 10).isEmpty()); // no such category
    }

    @Test
    public void configGettersOnMissingKeysGiveTheirDefaults() {
        // Each getter has its own default: null, an empty string, empty arrays, -1 for numbers and
        // false.
        assertNull(MainApplication.getConfig("no_such_key"));
        assertEquals("", MainApplication.getStringConfig("no_such_key"));
        assertEquals(0, MainApplication.getStringArrayConfig("no_such_key").length);
        assertEquals(0, MainApplication.getBooleanArrayConfig("no_such_key").length);
        assertEquals(-1, MainApplication.getIntConfig("no_such_key"));
        assertFalse(MainApplication.getBooleanConfig("no_such_key"));
        assertEquals(-1f, MainApplication.getFloatConfig("no_such_key"), 0f);
        assertEquals(-1d, MainApplication.getDoubleConfig("no_such_key"), 0d);
    }

    private static String sights(String items) {
        // The sights answer shape, with the success code 0000 in its header.
        return "{'response':{'header':{'resultCode':'0000'},'body':{'items':{'item':[" + items + "]}}}}";
    }

    private static String stay(String code, String rows) {
        // rows is pasted in raw, so a test can pass an array or a quoted empty string.
        return "{'SearchStayInfo':{'RESULT':{'CODE':'" + code + "'},'row':" + rows + "}}";
    }

    private static String value(ListItem item) {
        // The first detail row of an item, which the tests fill from its info key.
        Map<String, String> row = item._detailList.get(0);
        return row.get(ListItem.KEY_VALUE);
    }

    private static List<String> ids(List<ListItem> items) {
        List<String> ids = new ArrayList<>();
        for (ListItem item : items) {
            ids.add(item._itemId);
        }
        return ids;
    }
}
