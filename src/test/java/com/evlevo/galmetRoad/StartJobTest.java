/*
 * Launches the app from its main intent and waits for the splash to hand over to MainActivity,
 * once with the default config and once with a config whose second category path answers 404. The
 * first test checks the four-item bottom navigation, one loaded list per title_menu entry, and
 * that the first item's title reaches the screen. The second checks that a failed load leaves
 * every list empty while each tab can still be selected.
 */
package com.evlevo.galmetRoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evlevo.galmetRoad.data.api.model.ListItem;
import com.evlevo.galmetRoad.ui.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void launchLoadsConfigAndEveryCategoryThenShowsMainScreen() {
        AppHost host = new AppHost();
        host.launch(new Intent(Intent.ACTION_MAIN));
        MainActivity main = host.runUntilTop(MainActivity.class, 30000);

        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(4, nav.getMenu().size());
        // One item list per menu title in the config.
        assertEquals(MainApplication.getStringArrayConfig("title_menu").length, MainApplication.getItemAll().size());
        for (List<ListItem> items : MainApplication.getItemAll()) {
            assertFalse(items.isEmpty());
        }
        String first = MainApplication.getCurrentItemList(0).get(0)._topTitle;
        // Searches every text under the decor view for up to 5 s, since the list is filled after
        // the activity shows.
        assertTrue(host.runUntil(() -> AppHost.texts(main.getWindow().getDecorView()).contains(first), 5000));
    }

    @After
    public void clearServedConfig() {
        System.clearProperty("remoteconfig.file");
    }

    // a category whose API answers 404 fails the load: every category is left empty, and the splash still
    // moves on to a main screen whose tabs open
    @Test
    public void failedDataLoadStillLeadsToTheMainScreen() throws Exception {
        // Only the second of the three comma-separated paths changes.
        AppHost.serveConfig(c -> c.addProperty("api_path", "api/sights,api/none,api/stay"));
        AppHost host = new AppHost();
        host.launch(new Intent(Intent.ACTION_MAIN));
        MainActivity main = host.runUntilTop(MainActivity.class, 30000);

        // The outer list still has one entry per category, even though none was filled.
        assertEquals(3, MainApplication.getItemAll().size());
        for (List<ListItem> items : MainApplication.getItemAll()) {
            assertTrue(items.isEmpty());
        }
        // The list fragment's adapter has nothing to show.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.frg_list_rvview)).getAdapter().getItemCount());
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        for (int tab : new int[]{R.id.navigation_favor, R.id.navigation_map, R.id.navigation_info}) {
            nav.setSelectedItemId(tab);
            // Each selection is awaited before the next tab is tried.
            assertTrue(host.runUntil(() -> nav.getSelectedItemId() == tab, 5000));
        }
    }
}
