// Stand-in for the native ad TemplateView sample view (not served by any registry; the ad service isn't
// rebuilt here): a plain solid block showing the headline of the ad set on it.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    private final TextView block;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        block = new TextView(context);
        block.setText("AD");
        block.setGravity(Gravity.CENTER);
        block.setTextColor(Color.BLACK);
        block.setBackgroundColor(0xFFFFE082);
        addView(block, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (80 * context.getResources().getDisplayMetrics().density)));
    }

    public void setNativeAd(NativeAd ad) {
        block.setText(ad == null ? "AD" : ad.getHeadline());
    }
}
