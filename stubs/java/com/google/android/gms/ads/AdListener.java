// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): load events of banners and native ads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
