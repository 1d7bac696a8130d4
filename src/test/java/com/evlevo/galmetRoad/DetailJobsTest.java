/*
 * Robolectric tests that drive the app from a launch through the splash to the main list, tap a
 * row, and check what the detail screen shows and does. They cover the image pager and gallery,
 * item content, nearby spots, blog lists, favorites, the call, drive and share menus, the map with
 * the user's position, and links that open an item directly. Each launch builds an AppHost, which
 * runs the local server and the main looper and opens every activity the app starts. The helpers
 * here pick tabs, find rows by title and wait with runUntil until a screen shows the expected
 * text.
 */
package com.evlevo.galmetRoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evlevo.galmetRoad.data.api.model.ListItem;
import com.evlevo.galmetRoad.data.db.AppDatabase;
import com.evlevo.galmetRoad.ui.DetailActivity;
import com.evlevo.galmetRoad.ui.MainActivity;
import com.evlevo.galmetRoad.ui.adapter.ItemViewHolder;
import com.evlevo.galmetRoad.ui.image.FullImageActivity;
import com.evlevo.galmetRoad.ui.image.GalleryActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Jobs 7-11, 13-15 and 18: the detail screen, opened from a list row (or a link) after a launch from the splash. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class DetailJobsTest {
    /**
     * Both location permissions, granted together in myLocation and expected as the requested pair
     * when the location button is pressed without them.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * The shared application; its shadow records the activities the app starts and the permissions
     * granted.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced on every start, so each launch gets its own list of opened activities and external
     * intents.
     */
    private AppHost host;
    /**
     * The main screen of the current launch; row and open reach the list tabs through it.
     */
    private MainActivity main;

    /** Activities get their own (display) contexts, as on Android: the gallery sizes its cells from the display. */
    @Before
    public void setUp() {
        // Set before any launch, because activities read the property as they are built.
        System.setProperty("robolectric.createActivityContexts", "true");
    }

    @After
    public void tearDown() {
        // Clearing the property here keeps test classes that run later on the default contexts.
        System.clearProperty("robolectric.createActivityContexts");
        // A config served by one test must not reach the next test's launch.
        System.clearProperty("remoteconfig.file");
        // MainActivity keeps the linked item id and index in static fields, so they are reset here
        // to keep an item from an earlier link test from opening in a later test.
        MainActivity.DEEPLINK_ITEM_ID = "";
        MainActivity.DEEPLINK_INDEX = -1;
        // Forgets the last fix, so a test that pressed my location does not give later tests a
        // known position.
        MainApplication.myLocation = null;
    }

    /**
     * Launches through the splash with the given intent and waits up to 60 s for the main screen,
     * which covers loading during the splash.
     */
    private void start(Intent intent) {
        host = new AppHost();
        host.launch(intent);
        main = host.runUntilTop(MainActivity.class, 60000);
    }

    /**
     * Searches only rows that are laid out as child views; an off-screen row gives null. The
     * 3000dp-tall screen in the class config keeps the rows laid out.
     */
    private ItemViewHolder row(String title) {
        RecyclerView list = main.findViewById(R.id.frg_list_rvview);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            // contentEquals compares the title String with whatever CharSequence the TextView
            // holds.
            if (holder instanceof ItemViewHolder && title.contentEquals(((ItemViewHolder) holder).tvTopTitle.getText())) {
                return (ItemViewHolder) holder;
            }
        }
        // Null lets runUntil keep polling while the list is still loading.
        return null;
    }

    /** Taps the row of the item on the list tab of the category; the detail it opens. */
    private DetailActivity open(int category, String title) {
        ((TabLayout) main.findViewById(R.id.frg_list_tablay)).getTabAt(category).select();
        // Waits for the selected category's list to contain the row before tapping it.
        assertTrue(host.runUntil(() -> row(title) != null, 10000));
        row(title).container.performClick();
        // The wait is on the top activity rather than on the click, because an interstitial can
        // come first.
        DetailActivity detail = host.runUntilTop(DetailActivity.class, 10000);
        // The action bar title is the item title, which confirms that the tapped row opened its
        // own item.
        assertEquals(title, detail.getSupportActionBar().getTitle());
        return detail;
    }

    private static List<String> texts(Activity activity, int id) {
        return AppHost.texts(activity.findViewById(id));
    }

    /**
     * Polls for up to 10 s, because image search, nearby spots and blogs fill in asynchronously.
     */
    private boolean shows(Activity activity, int id, String text) {
        return host.runUntil(() -> texts(activity, id).contains(text), 10000);
    }

    /**
     * Reads the texts under the map fragment's view; the assertions expect the camera position and
     * zoom first, then the marker titles.
     */
    private static List<String> mapTexts(DetailActivity detail) {
        return AppHost.texts(detail.getSupportFragmentManager().findFragmentById(R.id.act_det_map_view).getView());
    }

    private static Toolbar bar(Activity activity) {
        return activity.findViewById(R.id.action_bar);
    }

    /**
     * The last dialog Robolectric recorded, cast to the appcompat AlertDialog the app builds.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks a map app in the drive chooser; the intent that it starts. */
    private Intent drive(DetailActivity detail, int app) {
        // performIdentifierAction runs the menu item's handler just as a tap would.
        bar(detail).getMenu().performIdentifierAction(R.id.action_drive, 0);
        assertTrue(dialog().isShowing());
        // The list position picks the map app. Position 0 opens a maps package, and positions 1
        // and 2 open store pages while their apps are missing.
        dialog().getListView().performItemClick(null, app, app);
        // The started intent is read right after the item click, with no looper run in between.
        return shadowOf(this.app).getNextStartedActivity();
    }

    /** With the location permission given, presses my location and delivers one fix, until the map shows it. */
    private void myLocation(DetailActivity detail, Location location) {
        // Granting first lets the button go straight to the location request without a permission
        // prompt.
        shadowOf(app).grantPermissions(LOCATION);
        detail.findViewById(R.id.act_det_btn_find_my_loc).performClick();
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // The fix is sent again on every poll, because the request starts only after the settings
        // check. The loop ends once the map shows the '내 위치' (my location) marker.
        assertTrue(host.runUntil(() -> {
            shadowOf(manager).simulateLocation(location);
            return mapTexts(detail).contains("내 위치");
        }, 10000));
    }

    // job 7
    @Test
    public void rowOpensDetailAfterInterstitialWithImagesContentRowsAddressAndMarker() {
        // A plain MAIN intent with no link, so the app stays on the main list until a row is
        // tapped.
        start(new Intent(Intent.ACTION_MAIN));
        ((TabLayout) main.findViewById(R.id.frg_list_tablay)).getTabAt(0).select();
        assertTrue(host.runUntil(() -> row("해운대해수욕장") != null, 10000));
        // Right after the tap no activity has started yet; the detail follows the interstitial.
        row("해운대해수욕장").container.performClick();
        assertNull("the loaded interstitial shows first", shadowOf(app).peekNextStartedActivity());
        DetailActivity detail = host.runUntilTop(DetailActivity.class, 10000);
        assertEquals("해운대해수욕장", detail.getSupportActionBar().getTitle());

        // The counter is 1-based over the item's three images: page 0 shows 1/3.
        assertEquals("1/3", ((TextView) detail.findViewById(R.id.act_det_tv_pager)).getText().toString());
        detail.findViewById(R.id.act_det_btn_img_next).performClick();
        // An always-true condition with zero time idles the main looper once, so the page change
        // and its listener run before the checks.
        host.runUntil(() -> true, 0);
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.act_det_vp_img)).getCurrentItem());
        assertEquals("2/3", ((TextView) detail.findViewById(R.id.act_det_tv_pager)).getText().toString());
        // On the second page the previous button becomes visible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.act_det_btn_img_prev).getVisibility());

        WebView web = detail.findViewById(R.id.act_det_wv_cnts);
        assertEquals(View.VISIBLE, web.getVisibility());
        // HTML content goes to the web view with its markup kept, here a bold tag.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<b>해수욕장</b>"));
        // The content block lists its label and value texts in screen order.
        assertEquals(Arrays.asList("이용시간", "연중 개방 · 해수욕 기간 6~9월"), texts(detail, R.id.act_det_wrap_cnts));
        assertEquals("부산광역시 해운대구 해운대해변로 264 (우동)", ((TextView) detail.findViewById(R.id.act_det_tv_addrs)).getText().toString());
        // Polled, because the map loads asynchronously. The camera centres on the item at zoom 10
        // with five decimals, and its title appears as marker text.
        assertTrue(host.runUntil(() -> mapTexts(detail).equals(Arrays.asList("35.15870, 129.16040  zoom 10.0", "해운대해수욕장", "해운대해수욕장")), 10000));
    }

    // job 7: the content by the category's type: TEXT row with the HTML stripped, LINK text
    @Test
    public void contentShowsAsStrippedTextRowOrAsLinkByCategoryType() {
        start(new Intent(Intent.ACTION_MAIN));
        // Category 1 content shows as plain rows: the HTML is stripped, line breaks become
        // newlines, and the web view is hidden.
        DetailActivity food = open(1, "부평깡통시장");
        assertEquals(Arrays.asList("소개", "야시장이 열리는 전통시장.\n먹거리 노점이 골목을 채운다.", "대표메뉴", "어묵, 유부주머니"), texts(food, R.id.act_det_wrap_cnts));
        assertEquals(View.GONE, food.findViewById(R.id.act_det_wv_cnts).getVisibility());
        // Finishing this detail makes top() pass over it; otherwise the next open would return it
        // at once instead of waiting for the new detail.
        food.finish();
        DetailActivity stay = open(2, "파라다이스호텔 부산");
        // Category 2 shows its content as link text, with the other content rows below it.
        assertEquals("https://www.busanparadisehotel.co.kr", ((TextView) stay.findViewById(R.id.act_det_tv_cnts_link)).getText().toString());
        assertEquals(Arrays.asList("예약문의", "051-742-2121"), texts(stay, R.id.act_det_wrap_cnts));
    }

    // job 7: HTML content holding '%' and '#' reaches the web view whole
    @Test
    public void htmlContentWithPercentAndHashShowsWhole() {
        start(new Intent(Intent.ACTION_MAIN));
        // Edits the cached item in place before opening it, so the detail reads the changed
        // content.
        ListItem beach = MainApplication.getCurrentItemList(0).stream().filter(item -> item._topTitle.equals("해운대해수욕장")).findFirst().get();
        // '%' and '#' are both special in URL-encoded data, so this checks that the content is
        // passed on unaltered.
        beach._cnts += "<br>수질 만족도 95% · #해운대";
        DetailActivity detail = open(0, "해운대해수욕장");
        // The exact string given to loadDataWithBaseURL must equal the edited content.
        assertEquals(beach._cnts, shadowOf((WebView) detail.findViewById(R.id.act_det_wv_cnts)).getLastLoadDataWithBaseURL().data);
    }

    // job 8
    @Test
    public void itemWithoutImagesGetsImagesSearchedByItsTitle() {
        start(new Intent(Intent.ACTION_MAIN));
        // This guesthouse carries no images of its own, so the detail searches for images by its
        // title.
        DetailActivity detail = open(2, "광안리 바다 게스트하우스");
        // The search gives five images, and the pager counter shows them once they arrive.
        assertTrue(shows(detail, R.id.act_det_lay_img, "1/5"));
        assertEquals(5, ((ViewPager) detail.findViewById(R.id.act_det_vp_img)).getAdapter().getCount());
        // The gallery button's tag holds the image URL list that the gallery gets.
        List<?> images = (List<?>) detail.findViewById(R.id.act_det_tv_gly).getTag();
        // The first URL points at an image the local server serves.
        assertTrue(images.get(0).toString().endsWith("/images/s02-1.png"));
    }

    // job 8: no images of its own and the search off, or failing: the image block is hidden
    @Test
    public void imageBlockHiddenWhenSearchIsOffOrFails() throws Exception {
        // With image_from_api set to three false entries, the search is off and the guesthouse has
        // no images.
        AppHost.serveConfig(config -> config.addProperty("image_from_api", "false,false,false"));
        start(new Intent(Intent.ACTION_MAIN));
        DetailActivity off = open(2, "광안리 바다 게스트하우스");
        assertEquals(View.GONE, off.findViewById(R.id.act_det_lay_img).getVisibility());
        // Finished so that the next launch's detail is the one runUntilTop returns.
        off.finish();

        // A Kakao base URL at a path the local server does not answer makes the image search fail.
        AppHost.serveConfig(config -> config.addProperty("url_kakao_api", "http://127.0.0.1:18080/none/"));
        start(new Intent(Intent.ACTION_MAIN));
        DetailActivity failing = open(2, "광안리 바다 게스트하우스");
        // Polled, because the block hides only once the failed answer comes back.
        assertTrue(host.runUntil(() -> failing.findViewById(R.id.act_det_lay_img).getVisibility() == View.GONE, 10000));
    }

    // job 9 (the nearest four of the ten answered, metres shown in km)
    @Test
    public void nearbySpotsShowNearestFourInKmAndOpenDialog() {
        start(new Intent(Intent.ACTION_MAIN));
        DetailActivity detail = open(0, "해운대해수욕장");
        // Waits for the farthest of the four listed spots, which is shown last.
        assertTrue(shows(detail, R.id.act_det_wrap_near, "0.68km"));
        // Ten spots are answered, but only the nearest four are listed, nearest first. Each
        // distance is shown in km with two decimals, such as 0.21km.
        assertEquals(Arrays.asList("노보텔 앰배서더 부산", "0.21km", "해운대전통시장", "0.37km", "파라다이스호텔 부산", "0.39km",
                "해운대 암소갈비", "0.68km"), texts(detail, R.id.act_det_wrap_near));

        // Tapping the first nearby row opens a dialog with that spot's address and overview.
        detail.findViewById(R.id.act_det_lay_near1).performClick();
        AlertDialog dialog = dialog();
        assertTrue(dialog.isShowing());
        assertEquals("부산광역시 해운대구 해운대해변로 292 (우동)", ((TextView) dialog.findViewById(R.id.alt_near_tour_addr)).getText().toString());
        assertEquals("해운대 해변 중앙의 호텔.", ((TextView) dialog.findViewById(R.id.alt_near_tour_desc)).getText().toString());
    }

    // job 10
    @Test
    public void blogsListKakaoPostsWithThumbnailsAndNaverPostsWithDateThenOpenAfterConfirm() {
        start(new Intent(Intent.ACTION_MAIN));
        DetailActivity detail = open(0, "해운대해수욕장");
        // Naver posts show their date as yyyy-MM-dd, so the wait is for a reformatted date.
        assertTrue(shows(detail, R.id.act_det_lay_naver_blog, "2023-10-20"));
        List<String> naver = texts(detail, R.id.act_det_lay_naver_blog);
        // Each Naver row shows title, description and date in that order.
        assertEquals(Arrays.asList("해운대 밤바다 산책 코스", "해운대해수욕장에서 동백섬까지 걷는 부산 갈맷길 야경 산책", "2024-07-12"), naver.subList(0, 3));
        assertTrue(naver.contains("감천문화마을 골목 사진 여행"));
        assertTrue(shows(detail, R.id.act_det_lay_kakao_blog, "해운대 밤바다 산책 코스"));
        // Kakao posts without a thumbnail are dropped, so a title listed under Naver is missing
        // here.
        assertFalse("a post without a thumbnail is left out", texts(detail, R.id.act_det_lay_kakao_blog).contains("감천문화마을 골목 사진 여행"));

        // In each list the first row opens a confirm dialog. Yes sends a VIEW intent for the post
        // URL to another app, which AppHost keeps in external.
        for (int list : new int[]{R.id.act_det_lay_kakao_blog, R.id.act_det_lay_naver_blog}) {
            ((ViewGroup) detail.findViewById(list)).getChildAt(0).performClick();
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling once lets the click's work start the intent before the last external entry is
            // read.
            host.runUntil(() -> true, 0);
            Intent view = host.external.get(host.external.size() - 1);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://blog.example.com/seaside/101", view.getDataString());
        }
    }

    // job 11
    @Test
    public void starStoresFavouriteAndReopenedItemIsStarredUntilUnstarred() {
        start(new Intent(Intent.ACTION_MAIN));
        DetailActivity detail = open(0, "광안리해수욕장");
        // The options menu is filled after the activity starts, so the test waits until it has
        // items.
        assertTrue(host.runUntil(() -> bar(detail).getMenu().size() > 0, 10000));
        bar(detail).getMenu().performIdentifierAction(R.id.action_favor, 0);
        // The confirmation text may appear anywhere in the window, so the whole decor view is
        // searched.
        assertTrue(host.runUntil(() -> AppHost.texts(detail.getWindow().getDecorView()).contains("즐겨찾기에 추가되었습니다."), 10000));
        // The favorite row for item S02 in category A01 now exists, so the count is 1.
        assertEquals(1, (int) AppDatabase.getDatabase(app).favoriteDao().get("S02", "A01"));
        // Finished so that reopening waits for the new detail.
        detail.finish();

        DetailActivity again = open(0, "광안리해수욕장");
        // Reopening reads the favorite back: the intent's list item arrives marked as a favorite,
        // and the star shows the on icon.
        assertTrue(((ListItem) again.getIntent().getSerializableExtra("KEY_INTENT_DETAIL_LIST_ITEM"))._isFavorite);
        assertTrue(host.runUntil(() -> bar(again).getMenu().size() > 0, 10000));
        assertEquals(R.drawable.act_det_btn_favor_on, shadowOf(bar(again).getMenu().findItem(R.id.action_favor).getIcon()).getCreatedFromResId());
        bar(again).getMenu().performIdentifierAction(R.id.action_favor, 0);
        assertTrue(host.runUntil(() -> AppHost.texts(again.getWindow().getDecorView()).contains("즐겨찾기에서 삭제되었습니다."), 10000));
        // Tapping the star again deletes the row, so the count goes back to 0.
        assertEquals(0, (int) AppDatabase.getDatabase(app).favoriteDao().get("S02", "A01"));
    }

    // job 13
    @Test
    public void menuCallsDrivesWithMapAppAndSharesLink() {
        start(new Intent(Intent.ACTION_MAIN));
        DetailActivity detail = open(0, "해운대해수욕장");
        assertTrue(host.runUntil(() -> bar(detail).getMenu().size() > 0, 10000));
        // The call item is visible because this item has a valid phone number.
        assertTrue(bar(detail).getMenu().findItem(R.id.action_call).isVisible());
        bar(detail).getMenu().performIdentifierAction(R.id.action_call, 0);
        // Call opens the dialer with a tel: URI rather than placing the call.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:051-749-7601", dial.getDataString());

        Intent google = drive(detail, 0);
        assertEquals("com.google.android.apps.maps", google.getComponent().getPackageName());
        // The geo URI prints the coordinates in their shortest form and carries the encoded title
        // as q.
        assertEquals("geo:35.1587,129.1604?q=" + Uri.encode("해운대해수욕장"), google.getData().toString());

        bar(detail).getMenu().performIdentifierAction(R.id.action_share, 0);
        // Share reaches the host asynchronously, so the test waits until the chooser intent lands
        // in external.
        assertTrue(host.runUntil(() -> !host.external.isEmpty(), 10000));
        Intent chooser = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is a URL whose link parameter carries the item id and category index,
        // the same form the link tests launch with.
        assertEquals("https://share-link.example/?id=S01&index=0", Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT)).getQueryParameter("link"));
    }

    // job 13: no call for a number that is no phone number; drive: store page when the app is missing,
    // the app's place link once it is there, its route from a location fix
    @Test
    public void callHiddenForInvalidNumberAndDriveFallsBackToStoreAndRoutesFromFix() {
        start(new Intent(Intent.ACTION_MAIN));
        DetailActivity detail = open(1, "민락어민활어직판장");
        assertTrue(host.runUntil(() -> bar(detail).getMenu().size() > 0, 10000));
        // The call item is hidden for this market, whose phone value is not a phone number.
        assertFalse(bar(detail).getMenu().findItem(R.id.action_call).isVisible());

        // With neither map app installed, choices 1 and 2 lead to their store pages.
        assertEquals("market://details?id=com.nhn.android.nmap", drive(detail, 1).getDataString());
        assertEquals("market://details?id=net.daum.android.map", drive(detail, 2).getDataString());

        ComponentName naver = new ComponentName("com.nhn.android.nmap", "com.nhn.android.nmap.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("nmap");
        // Registering an activity with an nmap VIEW filter makes the first map app count as
        // installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(naver);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(naver, filter);
        // Now the app's place link is built: coordinates with four decimals, the encoded name, and
        // this app's package as appname.
        assertEquals("nmap://place?lat=35.1540&lng=129.1320&name=" + Uri.encode("민락어민활어직판장") + "&appname=com.evlevo.galmetRoad",
                drive(detail, 1).getDataString());

        // After a fix, the link becomes a car route from the fix to the item. The start keeps the
        // fix's own digits, while the destination is padded to four decimals.
        myLocation(detail, AppHost.fix(35.16, 129.17));
        String route = drive(detail, 1).getDataString();
        assertTrue(route, route.startsWith("nmap://route/car?option=11&slat=35.16&slng=129.17&sname="));
        assertTrue(route, route.contains("&dlat=35.1540&dlng=129.1320&dname="));
    }

    // job 14 (denied for good first: the dialog leads to the app's settings)
    @Test
    public void detailMapShowsMyPositionAfterPermissionAndFindsItemAgain() {
        start(new Intent(Intent.ACTION_MAIN));
        DetailActivity detail = open(0, "해운대해수욕장");
        // Waits for the item marker before pressing the location button.
        assertTrue(host.runUntil(() -> mapTexts(detail).contains("해운대해수욕장"), 10000));

        detail.findViewById(R.id.act_det_btn_find_my_loc).performClick();
        // Without the permission, the button asks for both location permissions.
        assertEquals(Arrays.asList(LOCATION), Arrays.asList(shadowOf(detail).getLastRequestedPermission().requestedPermissions));
        // Both are denied, delivered straight to the activity. The dialog that follows is answered
        // yes, and the app settings intent is then found among the external intents.
        detail.onRequestPermissionsResult(0, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> true, 0);
        assertTrue(host.external.stream().anyMatch(intent -> Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction())));

        // With the permission granted, one fix is delivered and shown.
        myLocation(detail, AppHost.fix(35.16, 129.17));
        // The camera moves to the fix, and the my-location marker joins the item marker.
        assertEquals(Arrays.asList("35.16000, 129.17000  zoom 10.0", "해운대해수욕장", "내 위치", "내 위치"), mapTexts(detail));
        detail.findViewById(R.id.act_det_btn_find_loc).performClick();
        // The find button moves the camera back to the item, while both markers stay.
        assertEquals(Arrays.asList("35.15870, 129.16040  zoom 10.0", "해운대해수욕장", "해운대해수욕장", "내 위치"), mapTexts(detail));
    }

    // job 15
    @Test
    public void galleryGridOpensFullScreenPagerAtTappedImage() {
        start(new Intent(Intent.ACTION_MAIN));
        DetailActivity detail = open(0, "해운대해수욕장");
        detail.findViewById(R.id.act_det_tv_gly).performClick();
        // The gallery keeps the item title in its action bar.
        GalleryActivity gallery = host.runUntilTop(GalleryActivity.class, 10000);
        assertEquals("해운대해수욕장", gallery.getSupportActionBar().getTitle());
        RecyclerView grid = gallery.findViewById(R.id.act_gary_rv_view);
        // Each of the three images gets a grid cell; the cell size comes from the display context
        // set up in setUp.
        assertTrue(host.runUntil(() -> grid.getChildCount() == 3, 10000));

        ((ViewGroup) grid.findViewHolderForAdapterPosition(1).itemView).getChildAt(0).performClick();
        // Tapping the second cell opens the full-screen pager at that image, shown as 2/3.
        FullImageActivity full = host.runUntilTop(FullImageActivity.class, 10000);
        TextView counter = full.findViewById(R.id.act_fimg_tv_pager);
        assertEquals("2/3", counter.getText().toString());
        full.findViewById(R.id.act_fimg_btn_next).performClick();
        host.runUntil(() -> true, 0);
        assertEquals("3/3", counter.getText().toString());
        // On the last image the next button is hidden.
        assertEquals(View.GONE, full.findViewById(R.id.act_fimg_btn_next).getVisibility());
        full.findViewById(R.id.act_fimg_btn_back).performClick();
        // Back finishes the full-screen activity.
        assertTrue(full.isFinishing());
    }

    // job 18
    @Test
    public void linkOpensItsItemAfterMainScreen() {
        // No start helper is used, because the wait here is for the linked detail rather than the
        // main screen.
        host = new AppHost();
        // The link goes to the splash, which opens the main screen first and then item H03 of
        // category 2.
        host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share-link.example/?id=H03&index=2")));
        DetailActivity detail = host.runUntilTop(DetailActivity.class, 60000);
        // Checks that MainActivity opened on the way to the detail and was not skipped.
        assertTrue(host.opened.stream().anyMatch(opened -> opened.get() instanceof MainActivity));
        assertEquals("파크하얏트 부산", detail.getSupportActionBar().getTitle());
    }

    // job 18: an index that is no whole number, or no number at all, counts as the first category
    @Test
    public void linkIndexThatIsNoWholeNumberCountsAsFirstCategory() {
        // Each entry holds an item id, index text and expected title; both 2.5 and abc fall back
        // to the first category.
        for (String[] link : new String[][]{{"S04", "2.5", "감천문화마을"}, {"S06", "abc", "부산타워"}}) {
            // A fresh host for each link, so every launch starts from the splash.
            host = new AppHost();
            host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://share-link.example/?id=" + link[0] + "&index=" + link[1])));
            assertEquals(link[2], host.runUntilTop(DetailActivity.class, 60000).getSupportActionBar().getTitle());
        }
    }
}
