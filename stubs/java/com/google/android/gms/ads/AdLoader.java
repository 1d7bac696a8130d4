// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): loadAds delivers the asked number of
// native ads to the listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * Makes count fake native ads headed "AD 1", "AD 2" and so on, posted to the listeners on the main
 * looper, ignoring the request, ad unit and options, unlike the SDK, which fetches real ads.
 */
public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAds(AdRequest request, int count) {
        Handler main = new Handler(Looper.getMainLooper());
        for (int i = 1; i <= count; i++) {
            NativeAd ad = new NativeAd("AD " + i);
            main.post(() -> {
                if (builder.listener != null) {
                    builder.listener.onNativeAdLoaded(ad);
                }
                if (builder.adListener != null) {
                    builder.adListener.onAdLoaded();
                }
            });
        }
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener listener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
