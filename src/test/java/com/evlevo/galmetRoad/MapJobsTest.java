/*
 * Drives the map tab end to end under Robolectric. openMapTab launches the app with location
 * permission granted and switches the bottom navigation to the map. It then checks which map
 * fragment hosts the tab and that each category tab shows one marker row per loaded item, and
 * leaves tab 1 selected. mapJob builds on that: it waits for a GPS request, feeds a fix, waits for
 * the my-location marker, taps one item marker and follows its bubble or its card to the detail
 * screen. Each test clears the remoteconfig.file system property afterwards so a config served in
 * one test does not reach the next launch.
 */
package com.evlevo.galmetRoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevo.galmetRoad.data.api.model.ListItem;
import com.evlevo.galmetRoad.ui.DetailActivity;
import com.evlevo.galmetRoad.ui.MainActivity;
import com.bumptech.glide.request.Request;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Jobs 16 and 17: the map tab through the Google and the Naver map fragments. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    @After
    public void clearServedConfig() {
        System.clearProperty("remoteconfig.file");
    }

    @Test
    public void googleMapTabShowsCategoryMarkersMyLocationCardBubbleAndOpensDetail() {
        mapJob("MapFragment", true);
    }

    @Test
    public void naverMapTabShowsCategoryMarkersMyLocationCardBubbleAndOpensDetail() throws Exception {
        // Sets type_map_api to the value the config itself holds under value_type_api_map_naver,
        // so the tab is built with MapNaverFragment; this run leaves the bubble to the Google test
        // and taps the card instead.
        AppHost.serveConfig(json -> json.addProperty("type_map_api", json.get("value_type_api_map_naver").getAsString()));
        mapJob("MapNaverFragment", false);
    }

    // job 16: on the second tab, a card's thumbnail takes that tab's image host (none), not the first tab's
    @Test
    public void googleMapCardThumbnailTakesTheSelectedTabsImageHost() throws Exception {
        AppHost.serveConfig(json -> json.addProperty("item_key_image_host", "http://127.0.0.1:18080/photos/,,"));
        AppHost host = new AppHost();
        MainActivity main = openMapTab(host, "MapFragment");
        // Child 0 of the layer is the camera text, so child 1 is the first item marker of tab 1,
        // which openMapTab left selected.
        layer(main).getChildAt(1).performClick();
        ImageView thumb = main.findViewById(R.id.frg_lay_marker_item).findViewById(R.id.list_iv_thumb);
        // The Glide request is read from the thumbnail's custom target tag; isComplete turns true
        // once the load succeeds, and the wait gives up after 5 s.
        assertTrue("the card's thumbnail loads", host.runUntil(() -> ((Request) thumb.getTag(R.id.glide_custom_view_target_tag)).isComplete(), 5000));
    }

    /** Both map fragments: tabs, markers per tab, my-location marker, marker tap, then bubble or card to detail. */
    private static void mapJob(String fragment, boolean viaBubble) {
        AppHost host = new AppHost();
        MainActivity main = openMapTab(host, fragment);
        assertMyLocationMarker(host, main);

        ViewGroup layer = layer(main);
        // Example: if the title is at index 3 of category 1, its marker is child 4, one past the
        // camera text; no bubble is open yet, so nothing shifts the rows.
        int row = 1 + titles(1).indexOf("초량밀면"); // the item markers come first, in list order
        layer.getChildAt(row).performClick();
        View card = main.findViewById(R.id.frg_lay_marker_item);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("초량밀면", ((TextView) card.findViewById(R.id.list_tv_top)).getText().toString());
        // The tap opened a bubble, which is inserted right after its marker, so it is the next
        // child.
        TextView bubble = (TextView) layer.getChildAt(row + 1);
        assertEquals("초량밀면", bubble.getText().toString());

        (viaBubble ? bubble : card.findViewById(R.id.list_container)).performClick();
        DetailActivity detail = host.runUntilTop(DetailActivity.class, 10000);
        assertEquals("초량밀면", detail.getSupportActionBar().getTitle().toString());
    }

    /** Launches, opens the map tab, checks its fragment, its tabs and tab 0's markers, then selects tab 1. */
    private static MainActivity openMapTab(AppHost host, String fragment) {
        // Granted before launch so the location request made from the my-location button is
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        host.launch(new Intent(Intent.ACTION_MAIN));
        // The launch shows the splash first, so up to 30 s are given for the data load and the
        // switch to the main screen.
        MainActivity main = host.runUntilTop(MainActivity.class, 30000);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_map);
        // More than one child means at least one marker row was added after the camera text.
        assertTrue(host.runUntil(() -> main.findViewById(R.id.frg_map_map_view) != null && layer(main).getChildCount() > 1, 5000));
        // The primary navigation fragment of the nav host's child manager is the fragment now
        // shown, compared by simple class name.
        assertEquals(fragment, main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment().getClass().getSimpleName());

        TabLayout tabs = main.findViewById(R.id.frg_map_tablay);
        List<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabTitles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(List.of("명소", "맛집"), tabTitles); // use_map_api is false for the third category
        // Counts are checked for every fragment; texts and order only for MapFragment, since
        // MapNaverFragment rows carry empty captions.
        assertEquals(titles(0).size(), rows(main).size());
        if (fragment.equals("MapFragment")) {
            assertEquals(titles(0), rows(main));
        }
        // Selecting tab 1 replaces the markers with category 1's, and callers go on from this tab.
        tabs.getTabAt(1).select();
        assertEquals(titles(1).size(), rows(main).size());
        if (fragment.equals("MapFragment")) {
            assertEquals(titles(1), rows(main));
        }
        return main;
    }

    private static void assertMyLocationMarker(AppHost host, MainActivity main) {
        main.findViewById(R.id.frg_map_btn_my_loc).performClick();
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // Waits until a GPS request is registered, because a simulated fix only reaches listeners
        // already requesting updates.
        assertTrue(host.runUntil(() -> !shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty(), 5000));
        shadowOf(manager).simulateLocation(AppHost.fix(35.1532, 129.1186));
        String mine = main.getString(R.string.common_title_my_poi);
        // The my-location marker is found by its text, the common_title_my_poi string, anywhere
        // under the layer.
        assertTrue(host.runUntil(() -> AppHost.texts(layer(main)).contains(mine), 5000));
    }

    /** The stand-in map's list: camera text, then one row per marker, a bubble right after its marker. */
    private static ViewGroup layer(MainActivity main) {
        // Goes from the map view to its first child, then to that child's first child, which holds
        // the marker rows.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.frg_map_map_view)).getChildAt(0)).getChildAt(0);
    }

    /** The marker rows' texts (a Naver marker has an empty caption), bubbles left out. */
    private static List<String> rows(MainActivity main) {
        ViewGroup layer = layer(main);
        List<String> rows = new ArrayList<>();
        for (int i = 1; i < layer.getChildCount(); i++) {
            TextView row = (TextView) layer.getChildAt(i);
            // Bubbles have a background and marker rows do not, which is how the two are told
            // apart.
            if (row.getBackground() == null) {
                rows.add(row.getText().toString());
            }
        }
        return rows;
    }

    /**
     * The item titles of one category, in list order, from the list the app loaded at launch.
     */
    private static List<String> titles(int category) {
        List<String> titles = new ArrayList<>();
        for (ListItem item : MainApplication.getCurrentItemList(category)) {
            titles.add(item._topTitle);
        }
        return titles;
    }
}
