/*
 * Startup screen that tints its spinner, can preload AdMob native ads into the shared
 * Const.ADMOB_NATIVE_AD_LIST, and reads a Firebase Dynamic Link. When native ads are enabled, it
 * clears the list, initializes MobileAds, builds a loader from the configured unit key, applies
 * test device ids and requests five ads. MainApplication.dynamicAdLoadComplete is called when the
 * fifth ad arrives, or right away when the feature is off. The deep-link step runs on both paths
 * and leaves an item id and index in MainActivity's static fields for MainActivity to use on
 * resume.
 */
package com.evlevo.galmetRoad.ui;

import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.evlevo.galmetRoad.Const;
import com.evlevo.galmetRoad.MainApplication;
import com.evlevo.galmetRoad.R;

import java.util.Arrays;

import org.apache.commons.lang3.math.NumberUtils;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);



        ProgressBar bar = findViewById(R.id.act_splh_cmm_pbar);
        // MULTIPLY blends the accent color with the drawable's existing pixels instead of
        // replacing them.
        bar.getIndeterminateDrawable().setColorFilter(getColor(R.color.reskey_colorAccent), PorterDuff.Mode.MULTIPLY);




        if(MainApplication.getBooleanConfig("use_admob_native_ad")) {

            // The list is cleared first, so ads kept from an earlier run do not count toward the
            // five.
            if(Const.ADMOB_NATIVE_AD_LIST != null) {
                Const.ADMOB_NATIVE_AD_LIST.clear();
            }

            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Log.d(TAG, "==== NATIVE AD onInitializationComplete ====");
                }
            });

            AdLoader adLoader = new AdLoader.Builder(this, MainApplication.getStringConfig("key_admob_native"))
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            // Called once for each ad that loads, and the list size is the running
                            // count.
                            Const.ADMOB_NATIVE_AD_LIST.add(nativeAd);

                            Log.d(TAG, "============================");
                            Log.d(TAG, "============================");
                            Log.d(TAG, "native ad added =====" + Const.ADMOB_NATIVE_AD_LIST.size());
                            Log.d(TAG, "============================");
                            Log.d(TAG, "============================");

                            // The exact comparison makes the completion call fire once per batch.
                            // If fewer than five ads load, this path never calls it.
                            if(Const.ADMOB_NATIVE_AD_LIST.size() == 5) {
                                MainApplication.dynamicAdLoadComplete();
                            }

                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // A failure is only logged, with no retry and no completion call.
                            Log.d(TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder().build())

                    .build();


            AdRequest.Builder adBuilder = new AdRequest.Builder();
            RequestConfiguration.Builder reqBuilder = new RequestConfiguration.Builder();
            // Test device ids are set globally before loadAds, so they apply to this request.
            reqBuilder.setTestDeviceIds(Arrays.asList( MainApplication.getStringArrayConfig("array_test_device")));
            MobileAds.setRequestConfiguration(reqBuilder.build());


            // Asks for up to five native ads in a single call, matching the threshold above.
            adLoader.loadAds(adBuilder.build(), 5);

        }else {
            // When native ads are disabled, completion is signalled at once, so nothing waits on
            // the loader.
            MainApplication.dynamicAdLoadComplete();
        }






        initDeepLink();

    }


    /**
     * 딥링크작업
     */

    private void initDeepLink() {
        // The link resolves asynchronously, and a success with null data means the launch carried
        // no dynamic link.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        if (pendingDynamicLinkData != null) {

                            Log.d(TAG, "================= DEEP LINK [START] =================");
                            Log.d(TAG, "===================================================");
                            Log.d(TAG, "===================================================");


                            Uri deepLink = pendingDynamicLinkData.getLink();





                            String PARAM_KEY_ITEM_ID = "id";
                            String PARAM_KEY_ITEM_INDEX = "index";


                            // A missing link gives id "" and index "0". getQueryParameter returns
                            // null for an absent key, and checkDeepLink skips a null id.
                            String id = deepLink != null ? deepLink.getQueryParameter(PARAM_KEY_ITEM_ID) : "";
                            String indexStr = deepLink != null ? deepLink.getQueryParameter(PARAM_KEY_ITEM_INDEX) : "0";

                            Log.d(TAG, "=== id : " + id);
                            Log.d(TAG, "=== index : " + indexStr);


                            // Example: "3" becomes 3, while "abc" or null become 0. "2.5" passes
                            // isCreatable, but toInt cannot parse it as an int and returns the
                            // default 0.
                            int indexNumber = NumberUtils.isCreatable(indexStr) ? NumberUtils.toInt(indexStr, 0) : 0;

                            // These are plain static writes. MainActivity reads them on its next
                            // onResume and resets them once the item opens.
                            MainActivity.DEEPLINK_ITEM_ID = id;
                            MainActivity.DEEPLINK_INDEX = indexNumber;


                            Log.d(TAG, "===================================================");
                            Log.d(TAG, "===================================================");
                            Log.d(TAG, "================= DEEP LINK [END] =================");


                        }

                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failure is only logged, and the static deep-link fields keep their
                        // previous values.
                        Log.d(TAG, "initDeepLink :  onFailure: " + e.getMessage());
                    }
                });
    }


}
