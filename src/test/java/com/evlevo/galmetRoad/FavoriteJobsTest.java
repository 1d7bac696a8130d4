/*
 * Drives the favourites screen under Robolectric. Each test empties the favourite repository,
 * stores the given item ids, launches from the splash to MainActivity and switches the bottom
 * navigation to the favourites tab. It then reads the list back through the row helpers shared
 * from ListJobsTest. The distance sort is checked only after sortByDistanceAfterOneFix has tapped
 * it with no location and one simulated fix has produced the snackbar text; the next tap on the
 * same button must give the exact reverse. The first test also walks the category tabs with next
 * and prev to cover delete, its confirmation dialog and the empty-list text.
 */
package com.evlevo.galmetRoad;

import static com.evlevo.galmetRoad.ListJobsTest.answer;
import static com.evlevo.galmetRoad.ListJobsTest.assertNameSortFlips;
import static com.evlevo.galmetRoad.ListJobsTest.rows;
import static com.evlevo.galmetRoad.ListJobsTest.simulate;
import static com.evlevo.galmetRoad.ListJobsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlevo.galmetRoad.data.api.model.ListItem;
import com.evlevo.galmetRoad.data.db.Favorite;
import com.evlevo.galmetRoad.data.db.FavoriteRepository;
import com.evlevo.galmetRoad.ui.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 12: the favourites tab, with its name and distance sorts and its delete. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteJobsTest {

    @Test
    public void favouritesPerCategorySortedDeletedAndEmptyText() {
        // The call runUntil(() -> true, 0) recurs after each action; ListJobsTest wraps it as
        // idle(), and it lets queued work run before rows are read.
        AppHost host = new AppHost();
        FavoriteRepository repo = new FavoriteRepository(RuntimeEnvironment.getApplication());
        // Four S ids are stored as sights and one F id as food, so the first tab expects four rows
        // and the next tab one.
        MainActivity main = launchWithFavourites(host, repo, Arrays.asList("S01", "S02", "S06", "S07", "F03"));
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_favor);
        host.runUntil(() -> true, 0);
        RecyclerView rv = main.findViewById(R.id.frg_favor_rvview);
        View next = main.findViewById(R.id.frg_favor_btn_next);

        // This is the order the tab opens in. up is that list sorted; assertNameSortFlips expects
        // its reverse after the first tap and up itself after the second.
        List<String> kept = Arrays.asList("해운대해수욕장", "광안리해수욕장", "부산타워", "자갈치시장");
        assertEquals(kept, titles(rows(host, rv)));
        List<String> up = new ArrayList<>(kept);
        Collections.sort(up);
        assertNameSortFlips(host, rv, main.findViewById(R.id.frg_favor_btn_sort_name), up);

        // distance sort: no location yet -> one fix -> sorted up, snackbar; again -> down
        View byDistance = sortByDistanceAfterOneFix(host, main);
        // Nearest-first order for the fix at 35.1000, 129.0300 set in sortByDistanceAfterOneFix.
        // Tapping the returned button again must reverse it exactly.
        List<String> near = Arrays.asList("부산타워", "자갈치시장", "광안리해수욕장", "해운대해수욕장");
        assertEquals(near, titles(rows(host, rv)));
        byDistance.performClick();
        List<String> far = new ArrayList<>(near);
        Collections.reverse(far);
        assertEquals(far, titles(rows(host, rv)));

        // next tab: one favourite; delete asks first (no keeps it, yes removes it with a toast)
        next.performClick();
        assertEquals(Arrays.asList("초량밀면"), titles(rows(host, rv)));
        // The first tap opens a confirmation dialog; answering negative must leave the single row
        // in place.
        rv.getChildAt(0).findViewById(R.id.list_lay_del).performClick();
        answer(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        host.runUntil(() -> true, 0);
        assertEquals(1, rv.getAdapter().getItemCount());
        rv.getChildAt(0).findViewById(R.id.list_lay_del).performClick();
        answer(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        host.runUntil(() -> true, 0);
        // Only the positive answer removes the row, shows this toast and empties the adapter.
        assertEquals("삭제되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rv.getAdapter().getItemCount());
        List<String> stored = new ArrayList<>();
        // Reads storage back rather than the adapter, sorted so that order does not matter: F03
        // must be gone and the four sight ids kept.
        repo.getAll(list -> list.forEach(f -> stored.add(f.getItemId())));
        Collections.sort(stored);
        assertEquals(Arrays.asList("S01", "S02", "S06", "S07"), stored);

        // last tab: nothing kept -> the "no item" text instead of the list
        next.performClick();
        // The third tab has no stored favourite, so the RecyclerView is GONE and the no-item text
        // is VISIBLE.
        host.runUntil(() -> true, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.frg_favor_tv_no_item).getVisibility());
        assertEquals(View.GONE, rv.getVisibility());

        // back on the tab of the deleted one, it stays gone
        main.findViewById(R.id.frg_favor_btn_prev).performClick();
        // Returning with prev reloads the food tab. An empty adapter here shows that the delete
        // reached storage, not just the list on screen.
        host.runUntil(() -> true, 0);
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    // 32 favourites of two names at three spots: each sort keeps to its order
    @Test
    public void sortsOfManyFavouritesWithRepeatedNamesAndSpots() {
        AppHost host = new AppHost();
        // repeated() yields 32 items; their _itemId values become the favourites, and after launch
        // the same items are appended to category 0's list before the tab is opened.
        List<ListItem> kept = ListJobsTest.repeated();
        List<String> ids = new ArrayList<>();
        kept.forEach(item -> ids.add(item._itemId));
        MainActivity main = launchWithFavourites(host, new FavoriteRepository(RuntimeEnvironment.getApplication()), ids);
        MainApplication.getCurrentItemList(0).addAll(kept);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_favor);
        host.runUntil(() -> true, 0);
        RecyclerView rv = main.findViewById(R.id.frg_favor_rvview);

        List<String> up = titles(rows(host, rv));
        // All 32 favourites must appear as rows before any sort.
        assertEquals(32, up.size());
        Collections.sort(up);
        assertNameSortFlips(host, rv, main.findViewById(R.id.frg_favor_btn_sort_name), up);

        View byDistance = sortByDistanceAfterOneFix(host, main);
        // The fix sits nearest the first spot and farthest from the third. i % 3 over 0..31 gives
        // 11 items at spot 0 (i = 0, 3, …, 30), 11 at spot 1 and 10 at spot 2, hence three runs of
        // 11, 11 and 10.
        List<String> near = new ArrayList<>(Collections.nCopies(11, "용두산길"));
        near.addAll(Collections.nCopies(11, "광안해변로"));
        near.addAll(Collections.nCopies(10, "해운대해변로"));
        // Addresses are compared instead of titles because each equal-distance run mixes two
        // alternating names, and the test leaves their order within a run open.
        assertEquals(near, addresses(host, rv));
        byDistance.performClick();
        Collections.reverse(near);
        assertEquals(near, addresses(host, rv));
    }

    /** Keeps just these favourites (food for an F id, else sights), then launches to the main screen. */
    private static MainActivity launchWithFavourites(AppHost host, FavoriteRepository repo, List<String> ids) {
        // Resets the static location so that the distance sort starts with no fix, then deletes
        // every stored favourite before inserting, so earlier tests leave no rows behind.
        MainApplication.myLocation = null;
        repo.getAll(list -> list.forEach(repo::delete));
        // Each id is stored with code B02 when it starts with F and A01 otherwise, with a fixed
        // timestamp.
        ids.forEach(id -> repo.insert(new Favorite(id, id.startsWith("F") ? "B02" : "A01", "2024-01-01 00:00:00")));
        // Location permission is granted up front, so the distance tap goes to the location
        // request rather than the permission dialogs covered in ListJobsTest.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ListJobsTest.LOCATION);
        host.launch(new Intent(Intent.ACTION_MAIN));
        return host.runUntilTop(MainActivity.class, 30000);
    }

    /** Taps the distance sort with no location yet: one fix comes, the snackbar says so. */
    private static View sortByDistanceAfterOneFix(AppHost host, MainActivity main) {
        View byDistance = main.findViewById(R.id.frg_favor_btn_sort_dist);
        // The tap comes with no location stored; the snackbar text is expected only after the
        // simulated fix. The view is returned so that callers can tap again for far-first.
        byDistance.performClick();
        host.runUntil(() -> true, 0);
        simulate(main, AppHost.fix(35.1000, 129.0300));
        assertTrue(host.runUntil(() -> AppHost.texts(main.getWindow().getDecorView()).contains("거리가 반영되었습니다."), 5000));
        return byDistance;
    }

    /**
     * Same scrolling walk as ListJobsTest.rows, but it collects each row's address text. Each
     * position is scrolled into view first because findViewHolderForAdapterPosition returns null
     * for a row that has not been laid out.
     */
    static List<String> addresses(AppHost host, RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            host.runUntil(() -> true, 0);
            out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.list_tv_bot_mid)).getText().toString());
        }
        return out;
    }
}
