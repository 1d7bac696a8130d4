/*
 * Robolectric tests of the main list screen. Each launches from the splash through AppHost and
 * reads the RecyclerView back as text via rows, titles and titlesOf. setUp resets the static
 * location and the distance flag on MainApplication, and tearDown clears the remoteconfig.file
 * system property, so tests do not leak state into each other. The static helpers (rows, titles,
 * assertNameSortFlips, answer, simulate, repeated, LOCATION) are also used by FavoriteJobsTest.
 * The tests cover paging, tabs and name sort, search, distances and their sort, the permission
 * answers, ads and the info tab.
 */
package com.evlevo.galmetRoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlevo.galmetRoad.data.api.model.ListItem;
import com.evlevo.galmetRoad.ui.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Jobs 3, 4, 5, 6, 19 and 20 (list, search, location, ads, info), each launched from the splash. */
@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {

    /**
     * Fine and coarse location are handled as a pair: both are granted when a fix is needed, and
     * both get the rationale flag in the permission test.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    AppHost host;

    @Before
    public void setUp() {
        // These fields are static on MainApplication and can survive from one test to the next, so
        // they are reset here before each launch.
        MainApplication.myLocation = null;
        MainApplication.IS_DISTANCE_SHOW = false;
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // Tests that call AppHost.serveConfig run before this property is cleared, so a later test
        // starts without it.
        System.clearProperty("remoteconfig.file");
    }

    MainActivity start() {
        host.launch(new Intent(Intent.ACTION_MAIN));
        // Blocks until MainActivity is on top, with a limit of 30000, and hands it back for view
        // lookups.
        return host.runUntilTop(MainActivity.class, 30000);
    }

    void idle() {
        // A condition that is already true with a zero limit: used as a single pass that lets
        // pending work and layout run.
        host.runUntil(() -> true, 0);
    }

    /** Every row of the list, scrolled into view one by one: "title@distance" ("-" when hidden), or an ad's texts. */
    static List<String> rows(AppHost host, RecyclerView rv) {
        // Each row is scrolled into view before its holder is read, since a holder for an unlaid
        // position is null. A row with no list_tv_top is taken as an ad and becomes all its texts
        // joined by '/'. Any other row becomes title + "@" + distance text, or title@- when the
        // distance view is not shown.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            host.runUntil(() -> true, 0);
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            TextView top = row.findViewById(R.id.list_tv_top);
            TextView dist = row.findViewById(R.id.list_tv_dist);
            out.add(top == null ? String.join("/", AppHost.texts(row)) : top.getText() + "@" + (dist.isShown() ? dist.getText() : "-"));
        }
        return out;
    }

    static List<String> titles(List<String> rows) {
        List<String> titles = new ArrayList<>();
        // Cuts at the last '@' so that a title containing '@' survives. Callers pass only item
        // rows: an ad row has no '@', and substring(0, -1) would throw.
        rows.forEach(r -> titles.add(r.substring(0, r.lastIndexOf('@'))));
        return titles;
    }

    static List<String> titlesOf(int category) {
        List<String> titles = new ArrayList<>();
        // Titles straight from the app's stored list for the category, in stored order; this is
        // the expected source when the list is unsorted.
        MainApplication.getCurrentItemList(category).forEach(i -> titles.add(i._topTitle));
        return titles;
    }

    /** From the opening order, the first tap on the name sort orders the rows down and the next one up. */
    static void assertNameSortFlips(AppHost host, RecyclerView rv, View byName, List<String> up) {
        // down is built before any tap. The first tap must give down and the second up, so the
        // sort is checked to flip, not just to toggle once.
        List<String> down = new ArrayList<>(up);
        Collections.reverse(down);
        byName.performClick();
        assertEquals(down, titles(rows(host, rv)));
        byName.performClick();
        assertEquals(up, titles(rows(host, rv)));
    }

    static double km(String row) {
        // Parses the text after the last '@' minus its final two characters. For example, a
        // distance of 1.5 followed by two unit characters gives 1.5. A hidden distance ("-") would
        // fail to parse, so only rows with shown distances are passed.
        return Double.parseDouble(row.substring(row.lastIndexOf('@') + 1, row.length() - 2));
    }

    static void answer(Dialog dialog, int which) {
        // Both dialog classes occur: the never-ask-again path shows a platform AlertDialog
        // (asserted in the permission test), while the rationale and delete dialogs are handled
        // here as androidx ones.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
    }

    static void simulate(Context context, Location location) {
        // Pushes the fix through the shadow LocationManager to whatever listener the app
        // registered; nothing reaches the app unless it is already listening.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** 32 rows of two names at three spots in turn: a long list with repeated names and equal distances. */
    static List<ListItem> repeated() {
        // Each spot is latitude, longitude and address. From the test fix at 35.1000, 129.0300 the
        // three spots lie in rising distance.
        String[][] spots = {{"35.1008", "129.0325", "용두산길"}, {"35.1532", "129.1186", "광안해변로"}, {"35.1587", "129.1604", "해운대해변로"}};
        List<ListItem> rows = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            // i % 3 cycles the spots and i % 2 alternates the two names, so the same name and spot
            // pair recurs every 6 rows.
            String[] spot = spots[i % 3];
            // Id R01 to R32. The title is the fourth argument, the address the sixth, latitude and
            // longitude the tenth and eleventh: the same slots left empty for the coordinate-less
            // item in the location test.
            rows.add(new ListItem(String.format("R%02d", i + 1), "", "", i % 2 == 0 ? "식당" : "카페", "", spot[2], "", "", "", spot[0], spot[1], 0, new ArrayList<>(), 0));
        }
        return rows;
    }

    // job 3: further pages until an empty one, the list showing them all
    @Test
    public void morePagesAreFetchedUntilAPageHasNoItems() throws Exception {
        // Turns paging on, with one entry per category in api_value and an empty
        // key_increase_num_of_rows.
        AppHost.serveConfig(c -> {
            c.addProperty("use_increase_data", true);
            c.addProperty("api_value", "json|5|1,json|10|1,json|10|1");
            c.addProperty("key_increase_num_of_rows", "");
        });
        // A one-element array so that the anonymous receiver can count. One completion broadcast
        // is expected per category, hence the wait for 3.
        int[] ended = {0};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ended[0]++;
            }
        }, new IntentFilter("BR_API_REQUEST_COMPLETE"));
        MainActivity main = start();
        RecyclerView rv = main.findViewById(R.id.frg_list_rvview);

        // each category pages with its own numOfRows (sights 5, the others 10): the sights' data-list path has
        // three keys and its last page is the third; one of the sights has no coordinates and is left out;
        // each category ends with one broadcast
        assertTrue(host.runUntil(() -> ended[0] == 3 && rv.getAdapter().getItemCount() == 12, 10000));
        for (int i = 0; i < 3; i++) {
            // A set is used so that a page fetched twice would show up as fewer than 12 distinct
            // titles.
            assertEquals(12, new HashSet<>(titlesOf(i)).size());
        }
        assertTrue(titlesOf(0).contains("범어사"));
        // With no sort tapped, the list shows category 0 in its stored order.
        assertEquals(titlesOf(0), titles(rows(host, rv)));

        // the list takes the category's items again on BR_API_REQUEST_COMPLETE
        MainApplication.getCurrentItemList(0).remove(11);
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("BR_API_REQUEST_COMPLETE"));
        assertTrue(host.runUntil(() -> rv.getAdapter().getItemCount() == 11, 5000));
    }

    // job 4: one tab per category, prev/next buttons, row contents, name sort flipping on each tap
    @Test
    public void listTabsButtonsRowsAndNameSortBothWays() throws Exception {
        // Native ads are off so that every row is an item row and the titles helper never meets an
        // ad.
        AppHost.serveConfig(c -> c.addProperty("use_admob_native_ad", false));
        MainActivity main = start();
        TabLayout tabs = main.findViewById(R.id.frg_list_tablay);
        RecyclerView rv = main.findViewById(R.id.frg_list_rvview);
        View prev = main.findViewById(R.id.frg_list_btn_prev);
        View next = main.findViewById(R.id.frg_list_btn_next);

        assertEquals(3, tabs.getTabCount());
        assertEquals("맛집", tabs.getTabAt(1).getText().toString());
        ListItem first = MainApplication.getCurrentItemList(0).get(0);
        host.runUntil(() -> rv.getChildCount() > 0, 5000);
        List<String> shown = AppHost.texts(rv.getChildAt(0));
        // Each of the five fields of the first item must be non-empty and appear among the texts
        // of the first row.
        for (String text : new String[] {first._topTitle, first._midTopIntro, first._midBotAddr, first._botLeft, first._botRight}) {
            assertTrue(text, !text.isEmpty() && shown.contains(text));
        }
        android.widget.ImageView thumb = rv.getChildAt(0).findViewById(R.id.list_iv_thumb);
        // The thumbnail arrives later than the row, so its drawable is waited for rather than
        // checked at once.
        assertTrue(host.runUntil(() -> thumb.getDrawable() != null, 5000));

        // With three tabs, prev is INVISIBLE on tab 0. Two taps on next reach tab 2, where next
        // hides; one prev returns to tab 1 with prev shown.
        assertEquals(View.INVISIBLE, prev.getVisibility());
        next.performClick();
        next.performClick();
        idle();
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(View.INVISIBLE, next.getVisibility());
        prev.performClick();
        idle();
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(View.VISIBLE, prev.getVisibility());
        assertEquals(titlesOf(1), titles(rows(host, rv)));

        // the list opens sorted by name upwards, so the first tap turns it downwards
        List<String> up = titlesOf(1);
        Collections.sort(up);
        List<String> down = new ArrayList<>(up);
        Collections.reverse(down);
        View byName = main.findViewById(R.id.frg_list_btn_sort_name);
        byName.performClick();
        assertEquals(down, titles(rows(host, rv)));
        assertTrue(main.findViewById(R.id.frg_list_btn_sort_name_down).isShown());
        byName.performClick();
        assertEquals(up, titles(rows(host, rv)));
        assertTrue(main.findViewById(R.id.frg_list_btn_sort_name_up).isShown());
    }

    // job 5: the search field opens, keeps rows whose title holds the word, and is cleared on close and tab change
    @Test
    public void searchKeepsMatchingTitlesAndClearsOnCloseAndTabChange() {
        MainActivity main = start();
        RecyclerView rv = main.findViewById(R.id.frg_list_rvview);
        View button = main.findViewById(R.id.act_main_btn_search);
        TextView field = main.findViewById(R.id.act_main_et_search);
        View input = main.findViewById(R.id.act_main_input_layout);

        button.performClick();
        assertEquals(View.VISIBLE, input.getVisibility());
        field.setText("해수욕장");
        idle();
        List<String> expected = new ArrayList<>();
        // Expected rows are the stored titles containing the word, in stored order. The size check
        // (2 to 9) makes sure the filter both narrows the list and keeps more than one row.
        titlesOf(0).forEach(t -> { if (t.contains("해수욕장")) expected.add(t); });
        assertTrue(expected.size() > 1 && expected.size() < 10);
        assertEquals(expected, titles(rows(host, rv)));

        button.performClick();
        idle();
        assertEquals(View.GONE, input.getVisibility());
        // Closing the field drops the filter, and all 10 rows of the first tab return.
        assertEquals(10, rv.getAdapter().getItemCount());

        button.performClick();
        field.setText("해");
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_info);
        idle();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, input.getVisibility());
        assertEquals(View.GONE, button.getVisibility());
    }

    // job 6: my location (permission granted) -> one fix -> distances on rows, sorted up, snackbar; the sort flips down
    @Test
    public void myLocationShowsDistancesSortedUpThenDown() {
        // With permission already granted, the my-location tap goes straight to waiting for a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        MainActivity main = start();
        RecyclerView rv = main.findViewById(R.id.frg_list_rvview);

        main.findViewById(R.id.frg_list_btn_my_loc).performClick();
        idle();
        simulate(main, AppHost.fix(35.1000, 129.0300));
        assertTrue(host.runUntil(() -> AppHost.texts(main.getWindow().getDecorView()).contains("리스트에 거리가 반영되었습니다."), 5000));
        // A second fix at a different point must not replace the stored one: only the first fix is
        // kept, so the latitude stays 35.1000.
        simulate(main, AppHost.fix(35.2000, 129.2000));
        idle();
        assertEquals(35.1000, MainApplication.myLocation.getLatitude(), 1e-9);

        List<String> up = rows(host, rv);
        up.removeIf(row -> !row.contains("@")); // native ad rows, when ads are loaded
        // Equal distances are allowed, so the check is non-decreasing rather than strict.
        for (int i = 1; i < up.size(); i++) {
            assertTrue(up.toString(), km(up.get(i - 1)) <= km(up.get(i)));
        }
        // The nearest row is expected to be this title with a distance starting 0.2 from the fix.
        assertTrue(up.get(0), up.get(0).startsWith("부산타워@0.2"));
        main.findViewById(R.id.frg_list_btn_sort_dist).performClick();
        List<String> down = rows(host, rv);
        down.removeIf(row -> !row.contains("@"));
        Collections.reverse(down);
        // The far-first list, reversed, must equal the near-first list exactly, ties included.
        assertEquals(up, down);

        // a row without coordinates that a later page brings is shown too
        MainApplication.getCurrentItemList(0).add(new ListItem("S13", "", "", "동백섬", "", "", "", "", "", "", "", 0, new ArrayList<>(), 0));
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("BR_API_REQUEST_COMPLETE"));
        List<String> rows = rows(host, rv);
        // The coordinate-less item added to category 0 is expected last in the distance-sorted
        // list after the broadcast.
        assertTrue(rows.toString(), rows.get(rows.size() - 1).startsWith("동백섬@"));
    }

    // jobs 4 and 6 on a long list with repeated names and equal distances: each sort keeps to its order
    @Test
    public void sortsOfALongListWithRepeatedNamesAndSpots() throws Exception {
        AppHost.serveConfig(c -> c.addProperty("use_admob_native_ad", false));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        MainActivity main = start();
        RecyclerView rv = main.findViewById(R.id.frg_list_rvview);
        // Category 0 is replaced by the 32 repeated items, and the broadcast makes the list reload
        // them.
        MainApplication.getCurrentItemList(0).clear();
        MainApplication.getCurrentItemList(0).addAll(repeated());
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("BR_API_REQUEST_COMPLETE"));
        idle();

        List<String> up = titlesOf(0);
        Collections.sort(up);
        assertNameSortFlips(host, rv, main.findViewById(R.id.frg_list_btn_sort_name), up);

        main.findViewById(R.id.frg_list_btn_my_loc).performClick();
        idle();
        simulate(main, AppHost.fix(35.1000, 129.0300));
        assertTrue(host.runUntil(() -> AppHost.texts(main.getWindow().getDecorView()).contains("리스트에 거리가 반영되었습니다."), 5000));
        List<String> near = rows(host, rv);
        main.findViewById(R.id.frg_list_btn_sort_dist).performClick();
        List<String> far = rows(host, rv);
        // With ads off, all 32 rows are items. Each adjacent pair is checked as non-decreasing
        // near-first and non-increasing far-first, so equal distances may appear in any order.
        for (int i = 1; i < 32; i++) {
            assertTrue(near.toString(), km(near.get(i - 1)) <= km(near.get(i)));
            assertTrue(far.toString(), km(far.get(i - 1)) >= km(far.get(i)));
        }
    }

    // job 6's permission answers: rationale (no -> toast), denied (toast), never ask again (dialog -> app settings)
    @Test
    public void locationRationaleDeniedAndNeverAskAgain() {
        MainActivity main = start();
        // The same toast text is expected both for a negative rationale answer and for a denial.
        String toast = main.getString(R.string.desc_perm_loc_setting);
        View myLoc = main.findViewById(R.id.frg_list_btn_my_loc);
        for (String permission : LOCATION) {
            // A true rationale flag for both permissions makes the first tap show the rationale
            // dialog with title_perm_location.
            shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }

        myLoc.performClick();
        idle();
        assertEquals(main.getString(R.string.title_perm_location), ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        answer(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // Answering negative must make no permission request at all.
        assertEquals(null, shadowOf(main).getLastRequestedPermission());

        ShadowToast.reset();
        myLoc.performClick();
        idle();
        answer(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Robolectric does not answer the request itself, so the test feeds both permissions back
        // as denied through onRequestPermissionsResult.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A false rationale flag plus a denial is the never-ask-again case: no toast, and a
        // platform AlertDialog appears instead.
        for (String permission : LOCATION) {
            shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        myLoc.performClick();
        idle();
        request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        answer(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        idle();
        // The last intent AppHost collected must open this app's details settings page through a
        // package URI.
        Intent settings = host.external.get(host.external.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.evlevo.galmetRoad", settings.getDataString());
        // Nothing in this flow stores a location.
        assertEquals(null, MainApplication.myLocation);
    }

    // job 19: bottom banner; on a later launch native ads are loaded and a sorted list carries an ad row after each 8 items
    @Test
    public void bannerAndNativeAdRowsInTheSortedList() {
        start();
        MainActivity main = start(); // the splash reads use_admob_native_ad before the config loads
        assertTrue(AppHost.texts(main.findViewById(R.id.act_main_bot_banner)).contains("AD"));
        // Five native ads are expected to be loaded on the second launch.
        assertEquals(5, Const.ADMOB_NATIVE_AD_LIST.size());

        RecyclerView rv = main.findViewById(R.id.frg_list_rvview);
        main.findViewById(R.id.frg_list_btn_sort_name).performClick();
        List<String> rows = rows(host, rv);
        // The sorted first tab yields 11 rows. Only index 9 may start with "AD "; every other row
        // is an item.
        assertEquals(11, rows.size());
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(rows.toString(), i == 9, rows.get(i).startsWith("AD "));
        }
    }

    // job 20: the info tab opens and shows the app's name from the config and the app's version
    @Test
    public void infoTabShowsAppNameAndVersion() {
        MainActivity main = start();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_info);
        idle();
        TextView name = main.findViewById(R.id.frg_info_tv_app_name);
        assertTrue(name.isShown());
        // The name shown must equal the config's app_name and must not be empty.
        assertEquals(MainApplication.getStringConfig("app_name"), name.getText().toString());
        assertFalse(name.getText().toString().isEmpty());
        // The version text is expected to be exactly 1.0.
        assertEquals("1.0", ((TextView) main.findViewById(R.id.frg_info_tv_version)).getText().toString());
    }
}
