// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): loadAd fills the view with a plain
// solid bar carrying the word AD, at the set size's height.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        TextView bar = new TextView(getContext());
        bar.setText("AD");
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.BLACK);
        bar.setBackgroundColor(0xFFFFB300);
        int dp = adSize == null ? 50 : adSize.getHeight();
        int height = (int) (dp * getResources().getDisplayMetrics().density);
        removeAllViews();
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
    }
}
