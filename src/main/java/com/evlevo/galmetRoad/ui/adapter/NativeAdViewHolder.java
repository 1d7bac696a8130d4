/*
 * Wraps a native ad template view inside a list row so an adapter can hand it the ad object stored
 * on an ad list item.
 */
package com.evlevo.galmetRoad.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.evlevo.galmetRoad.R;
import com.evlevo.galmetRoad.data.api.model.ListItem;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {

    private TemplateView template;
    private NativeAdView adView;

    public NativeAdView getAdView() {
        return adView;
    }

    NativeAdViewHolder(View view) {
        super(view);
        template = view.findViewById(R.id.cell_frg_native_template);
    }

    /**
     * Reads the ad from the item's _admobTemplateView field and gives it to the template found in
     * the constructor.
     */
    public void setAdView(ListItem listItem) {
        template.setNativeAd(listItem._admobTemplateView);
    }
}
