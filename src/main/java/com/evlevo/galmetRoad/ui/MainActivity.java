/*
 * Main screen with bottom navigation, a search field that opens and closes, and an interstitial ad
 * step before the detail screen opens. Every change to the search text is sent as a local
 * BR_SEARCH_TEXT_CHANGE broadcast for receivers elsewhere. Each tab change resets the field, and
 * the search button is shown only on the list tab. A global layout listener hides the bottom bar
 * while the soft keyboard covers more than 15% of the root height. On every resume, the static
 * deep-link fields that SplashActivity sets are read to open the matching item.
 */
package com.evlevo.galmetRoad.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evlevo.galmetRoad.MainApplication;
import com.evlevo.galmetRoad.R;
import com.evlevo.galmetRoad.data.api.model.ListItem;
import com.evlevo.galmetRoad.ui.custom.AdmobAdActivity;
import com.evlevo.galmetRoad.ui.map.MapNaverFragment;
import com.evlevo.galmetRoad.util.AppUtil;

public class MainActivity extends AdmobAdActivity implements View.OnClickListener, NavController.OnDestinationChangedListener {

    /**
     * Written by SplashActivity and read in checkDeepLink. -1 together with an empty id means no
     * link is pending, and both are put back to these values after the item opens.
     */
    public static int DEEPLINK_INDEX = -1;
    public static String DEEPLINK_ITEM_ID = "";
    private TextInputLayout act_main_input_layout;
    private TextInputEditText act_main_et_search;
    private AppCompatImageButton act_main_btn_search;
    /**
     * The item waiting to open. It is set before the ad shows because onFullAdShowComplete reads
     * it after the ad closes.
     */
    private ListItem currentItem;
    private String TAG = "MainActivity";
    private InterstitialAd fullAd;
    /**
     * Set only by fullAdListener callbacks. Together with fullAd, it decides whether
     * moveDetailActivity shows an ad or navigates straight away.
     */
    private boolean isFullAdInited;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        super.setAdmobFullAd(fullAdListener);

        if(MainApplication.getBooleanConfig("use_admob_bottom_ad")) {
            super.setAdmobBottomBanner( (FrameLayout)findViewById(R.id.act_main_bot_banner) );
        }


        act_main_input_layout = findViewById(R.id.act_main_input_layout);
        act_main_et_search = findViewById(R.id.act_main_et_search);
        act_main_et_search.addTextChangedListener(searchTextWatcher);
        act_main_btn_search = findViewById(R.id.act_main_btn_search);
        act_main_btn_search.setOnClickListener(this);
        // The tag holds the open state as a Boolean. onClick unboxes it, so it must be set before
        // the first click.
        act_main_btn_search.setTag(false);




        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_map, R.id.navigation_list, R.id.navigation_favor, R.id.navigation_info)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        if(MainApplication.getStringConfig("type_map_api").equals(MainApplication.getStringConfig("value_type_api_map_naver"))) {
            ((FragmentNavigator.Destination) navController.getGraph().findNode(R.id.navigation_map)).setClassName(MapNaverFragment.class.getName());
        }
        NavigationUI.setupWithNavController(navView, navController);
        // onDestinationChanged uses the search views, so they must be looked up above before this
        // listener is registered.
        navController.addOnDestinationChangedListener(this);


        /**
         * keyboard show / hide listener
         */
        final View container = findViewById(R.id.container);
        ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                container.getWindowVisibleDisplayFrame(r);
                int screenHeight = container.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    Log.d(TAG, "Keyboard is showing");
                    if(navView != null) navView.setVisibility(View.GONE);

                } else {
                    // keyboard is closed
                    Log.d(TAG, "keyboard is closed");
                    if(navView != null) navView.setVisibility(View.VISIBLE);
                }
            }
        });


    }






    /**
     * Goes to DetailActivity at once when no ad is ready. Otherwise it shows the ad, and
     * navigation happens later in onFullAdShowComplete, so callers do the same thing either way.
     */
    public void moveDetailActivity(ListItem item){

        currentItem = item;

        if(fullAd == null || !isFullAdInited) {
            Log.d("FULL_AD", "============ fullAd Load [ FAIL ] ================");
            AppUtil.moveToDetailIntent(this, currentItem, "KEY_INTENT_DETAIL_LIST_ITEM", DetailActivity.class);
        }else {

            Log.d("FULL_AD", "============ fullAd Load [ TRUE ] ================");

            fullAd.show(MainActivity.this);

            // Registers fullAdListener with the base class again after each show. Its load
            // callbacks are what update fullAd and isFullAdInited for the next call.
            super.setAdmobFullAd(fullAdListener);

        }
    }



    private final AdCompleteListener fullAdListener = new AdCompleteListener() {
        @Override
        public void onFullAdShowComplete() {

            Log.d("FULL_AD","onFullAdShowComplete");

            AppUtil.moveToDetailIntent(MainActivity.this, currentItem, "KEY_INTENT_DETAIL_LIST_ITEM", DetailActivity.class);

        }

        @Override
        public void onFullAdLoadOk( InterstitialAd pFullAd, boolean pIsFullAdInited ) {
            Log.d("FULL_AD","onFullAdLoadOk");
            fullAd = pFullAd;
            isFullAdInited = pIsFullAdInited;
        }

        @Override
        public void onFullAdLoadFail( boolean pIsFullAdInited ) {
            Log.d("FULL_AD","onFullAdLoadFail");
            isFullAdInited = pIsFullAdInited;
        }
    };


    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.act_main_btn_search) {

            // true means the field is open now, so this click closes it. The tag is then flipped
            // for the next click.
            boolean isOpen = (boolean) view.getTag();

            // Clearing the text also fires searchTextWatcher, so receivers get an empty search on
            // both open and close.
            act_main_et_search.setText("");
            act_main_input_layout.setVisibility(isOpen ? View.GONE : View.VISIBLE );

            view.setTag(!isOpen);

            Log.d(TAG, "onClick: isOpen : " + isOpen);

            if(isOpen) {
                AppUtil.setKeyboardVisibility(this, act_main_et_search, false);
                act_main_btn_search.setSelected(false);
            }else {
                AppUtil.setKeyboardVisibility(this, act_main_et_search, true);
                act_main_btn_search.setSelected(true);
            }

            sendSearchChangeBroadcast("");

        }

    }



    /**
     * One Intent is reused for every broadcast. The action and extra are overwritten each time,
     * and the last value wins.
     */
    private final Intent searchTextIntent = new Intent();

    private void sendSearchChangeBroadcast(String value) {

        searchTextIntent.setAction("BR_SEARCH_TEXT_CHANGE");
        searchTextIntent.putExtra("KEY_INTENT_SEARCH_TEXT", value);

        // LocalBroadcastManager delivers only to receivers registered in this app process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(searchTextIntent);

    }


    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

            if(editable == null) return;

            String value = editable.toString();

            Log.d(TAG, "afterTextChanged: " + value);

            sendSearchChangeBroadcast(value);

        }
    };



    @Override
    public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {

        Log.d(TAG, "===== onDestinationChanged =====");

        // Clearing the text fires the watcher's broadcast, so receivers drop the previous search
        // on every tab change.
        act_main_et_search.setText("");
        act_main_input_layout.setVisibility(View.GONE);
        act_main_btn_search.setTag(false);
        AppUtil.setKeyboardVisibility(this, act_main_et_search, false);


        if(destination.getId() == R.id.navigation_list) {

            Log.d(TAG, "onDestinationChanged: navigation_list");

            act_main_btn_search.setSelected(false);
            act_main_btn_search.setVisibility(View.VISIBLE);

        } else if (destination.getId() == R.id.navigation_map) {
            Log.d(TAG, "onDestinationChanged: navigation_map");
            act_main_btn_search.setVisibility(View.GONE);

        } else if (destination.getId() == R.id.navigation_favor) {
            Log.d(TAG, "onDestinationChanged: navigation_favor");
            act_main_btn_search.setVisibility(View.GONE);

        } else {
            Log.d(TAG, "onDestinationChanged: navigation_info");
            act_main_btn_search.setVisibility(View.GONE);

        }

    }



    /**
     * DEEP LINK CHECK
     */

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so deep-link values set after this activity was created are
        // still picked up when it returns to the front.
        checkDeepLink();
    }

    private void checkDeepLink() {

        Log.d(TAG, "checkDeepLink: " + DEEPLINK_ITEM_ID);
        Log.d(TAG, "checkDeepLink: " + DEEPLINK_INDEX);

        if(DEEPLINK_ITEM_ID != null
                && !DEEPLINK_ITEM_ID.equals("")
                && DEEPLINK_INDEX > -1
        ) {

            Pair<ListItem, Boolean> lookup = MainApplication.getCurrentItemByIdAndIndex(DEEPLINK_ITEM_ID, DEEPLINK_INDEX);



            // The fields are cleared only when the item was found. Otherwise they stay set and the
            // lookup is tried again at the next resume.
            if(lookup.second) {
                currentItem = lookup.first;
                AppUtil.moveToDetailIntent(this, currentItem, "KEY_INTENT_DETAIL_LIST_ITEM", DetailActivity.class);
                DEEPLINK_ITEM_ID = "";
                DEEPLINK_INDEX = -1;
            }

        }

    }


}
