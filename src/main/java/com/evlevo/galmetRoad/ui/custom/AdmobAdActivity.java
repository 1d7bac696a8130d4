/*
 * Base activity that adds AdMob ads to subclasses: a bottom banner sized to its container and an
 * interstitial loaded through AdUtil. setAdmobBottomBanner must run first for the banner, since it
 * records the container, configures the SDK and defers loading until the container has been laid
 * out. The created AdView is kept in a field so the lifecycle overrides can pause, resume and
 * destroy it.
 */
package com.evlevo.galmetRoad.ui.custom;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.evlevo.galmetRoad.MainApplication;
import com.evlevo.galmetRoad.util.AdUtil;

import java.util.Arrays;

public class AdmobAdActivity extends AppCompatActivity
{
    private static final String TAG = AdmobAdActivity.class.getSimpleName();
    private FrameLayout adContainerView;
    private AdView adView;
    /**
     * Receives interstitial events forwarded by setAdmobFullAd; the boolean is true when the ad
     * loaded and false when loading failed.
     */
    public interface AdCompleteListener
    {
        void onFullAdShowComplete();
        void onFullAdLoadOk(InterstitialAd pAdRef, boolean isFullAdInited);
        void onFullAdLoadFail(boolean isFullAdInited);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }


    protected void setAdmobBottomBanner(FrameLayout bottomBanner)
    {
        adContainerView = bottomBanner;

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // Test device ids come from the app config array; requests from those devices are served
        // as test ads.
        RequestConfiguration configuration = new
                RequestConfiguration
                        .Builder()
                .setTestDeviceIds(Arrays.asList(
                        MainApplication.getStringArrayConfig("array_test_device")))
                .build();

        MobileAds.setRequestConfiguration(configuration);

        // Posting to the container queues loadBanner after the pending layout pass, so getAdSize
        // can usually read a real container width.
        bottomBanner.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
    }

    protected void setAdmobFullAd(AdCompleteListener adCompleteListener)
    {
        // Each AdUtil callback maps to one listener method, so callers see load success, load
        // failure and completion of the shown ad.
        AdUtil.getInstance().initAdmobFull(this, new AdUtil.FullAdReadyCallback() {
            @Override
            public void onReady(InterstitialAd pAdRef) {
                adCompleteListener.onFullAdLoadOk(pAdRef,true);
            }

            @Override
            public void onLoadFail() {
                adCompleteListener.onFullAdLoadFail(false);
            }

            @Override
            public void onComplete() {
                adCompleteListener.onFullAdShowComplete();
            }
        });
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        // Null until loadBanner has run, so activities without a banner skip these calls.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private void loadBanner() {
        // Builds a fresh AdView on each call and clears the container first, so the container
        // holds just this banner.
        adView = new AdView(this);
        adView.setAdUnitId(MainApplication.getStringConfig("key_admob_bottom_banner"));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        Log.d(TAG, "loadBanner: " + adSize);
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest
                .Builder()
                .build();
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Converts the container width from pixels to dp, which the adaptive size call expects:
        // 1080 px at density 3.0 gives a 360 dp banner.
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
