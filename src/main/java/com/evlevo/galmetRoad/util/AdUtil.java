/*
 * Loads AdMob ads in three ways: a banner into an existing AdView, an adaptive banner built and
 * sized inside a container, and an interstitial whose events are reported through a callback.
 * Every entry point first sets the global request configuration with test device ids read from the
 * app config array "array_test_device". The shared instance keeps the most recently loaded
 * interstitial in a field; a successful load replaces it and a failed load clears it. The caller
 * must show the ad passed to onReady; onComplete follows when that ad is dismissed or fails to
 * show.
 */
package com.evlevo.galmetRoad.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evlevo.galmetRoad.MainApplication;

import java.util.Arrays;
import java.util.Objects;

public class AdUtil {
    private static String TAG = AdUtil.class.getSimpleName() ;
    public  static final String TAG_FULL_AD ="FULL_AD";

    private static AdUtil instance;
    /**
     * Lazily creates the shared instance on the first call and returns that same instance on every
     * later call.
     */
    public static AdUtil getInstance() {
        if(instance == null) {
            instance = new AdUtil();
        }
        return instance;
    }

    /**
     * Only configures and loads, so the view's ad unit and size must already be set elsewhere,
     * such as in its layout. A null view throws before any SDK call is made.
     */
    public void initAdmob(Activity act, AdView _adView) {
        if (_adView == null)
            throw new NullPointerException("광고가 view를 확인해주세요.");

        RequestConfiguration.Builder requestConfiguration = new RequestConfiguration.Builder();
        // MobileAds.setRequestConfiguration is process-wide, so these test ids apply to every
        // later ad request, not just this one.
        requestConfiguration.setTestDeviceIds(Arrays.asList( MainApplication.getStringArrayConfig("array_test_device")));
        MobileAds.setRequestConfiguration( requestConfiguration.build());

        AdRequest adRequest = new AdRequest.Builder().build();
        _adView.loadAd(adRequest);
    }

    public void addAdmob(Activity act, String envKey, ViewGroup _parentView) {
        if (_parentView == null)
            throw new NullPointerException("광고가 view를 확인해주세요.");

        RequestConfiguration.Builder requestConfiguration = new RequestConfiguration.Builder();
        requestConfiguration.setTestDeviceIds(Arrays.asList( MainApplication.getStringArrayConfig("array_test_device")));
        MobileAds.setRequestConfiguration( requestConfiguration.build());

        // Initialization runs asynchronously and the load below does not wait for it; the listener
        // only logs each adapter's status.
        MobileAds.initialize(act, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(TAG, "onInitializationComplete: " + initializationStatus.getAdapterStatusMap());
            }
        });

        AdView adview = new AdView(act);
        adview.setAdUnitId(envKey);
        // The container is made visible and given the new view before the size is set and the
        // request is sent.
        _parentView.setVisibility(View.VISIBLE);
        _parentView.addView(adview);

        AdRequest addRequest = new AdRequest.Builder().build();

        // The size must be set before loadAd, because an AdView with no size cannot load.
        AdSize adSize = getAdSize(act);
        Log.d(TAG, "addAdmob: "+adSize);
        adview.setAdSize(adSize);
        adview.loadAd(addRequest);
    }

    /**
     * Converts the screen width to dp for an adaptive banner. Example: 1080 px at density 2.75
     * gives 392.7, truncated to 392 dp.
     */
    private AdSize getAdSize(Activity act) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = act.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(act, adWidth);
    }

    private static final String KEY_SHARED_CURRENT_DATE = "KEY_SHARED_CURRENT_DATE";


    /**
     * Holds the last interstitial loaded by initAdmobFull; it stays null until a load succeeds and
     * is reset to null when a load fails.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * onReady fires after a load succeeds, onComplete after the shown ad is dismissed or fails to
     * show, and onLoadFail when loading fails.
     */
    public interface FullAdReadyCallback{
        void onReady(InterstitialAd ad);
        void onComplete();
        void onLoadFail();
    }
    /**
     * Each call starts a new load, and its result replaces the stored interstitial.
     */
    public void initAdmobFull(Activity act, FullAdReadyCallback callback) {

        MobileAds.initialize(act, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds( Arrays.asList( MainApplication.getStringArrayConfig("array_test_device") )).build();

        MobileAds.setRequestConfiguration(requestConfiguration);

        AdRequest adRequest = new AdRequest.Builder().build();

        // The interstitial unit id comes from the config key "key_admob_full".
        InterstitialAd.load(act,  MainApplication.getStringConfig("key_admob_full"), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                        Log.i( TAG, "onAdLoaded");
                        // The caller receives the ad first, and the full-screen callback is
                        // attached to it immediately afterwards on the same object.
                        callback.onReady(mInterstitialAd);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                Log.d(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                                Log.d(TAG, "++++++++++++++++++ onAdFailedToShowFullScreenContent ++++++++++++++++++");
                                Log.d(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                                // A failure to show is reported as completion, so the caller
                                // continues the same way whether or not the ad appeared.
                                callback.onComplete();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                Log.d(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                                Log.d(TAG, "++++++++++++++++++ onAdShowedFullScreenContent ++++++++++++++++++");
                                Log.d(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                Log.d(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                                Log.d(TAG, "++++++++++++++++++ onAdDismissedFullScreenContent ++++++++++++++++++");
                                Log.d(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                                callback.onComplete();
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                                Log.d(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                                Log.d(TAG, "++++++++++++++++++ onAdImpression ++++++++++++++++++");
                                Log.d(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, "onAdFailedToLoad message  : " + loadAdError.getMessage());
                        // Clearing the field means a failed load never leaves an earlier ad
                        // stored.
                        mInterstitialAd = null;
                        callback.onLoadFail();
                    }
                });

    }


}
