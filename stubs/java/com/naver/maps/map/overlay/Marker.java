// Stand-in for the Naver Maps SDK's marker overlay (a renderer served by no registry here): on a map it shows
// as a plain dot with its caption, and a tap on it reaches its listener.
package com.naver.maps.map.overlay;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.NaverMap;

public final class Marker extends Overlay {
    private LatLng position;
    private OverlayImage icon;
    private String captionText = "";
    TextView view;
    InfoWindow infoWindow;

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(OverlayImage icon) {
        this.icon = icon;
    }

    public void setCaptionText(String captionText) {
        this.captionText = captionText;
        if (view != null) view.setText(captionText);
    }

    /** Shows the marker on the map, or takes it off (with its info window) for null. */
    public void setMap(NaverMap map) {
        if (view != null) {
            if (infoWindow != null) infoWindow.close();
            ((ViewGroup) view.getParent()).removeView(view);
            view = null;
        }
        if (map == null) return;
        ViewGroup layer = map.getOverlayLayer();
        float dp = layer.getResources().getDisplayMetrics().density;
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFF2E7D32);
        dot.setSize((int) (12 * dp), (int) (12 * dp));
        view = new TextView(layer.getContext());
        view.setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null);
        view.setCompoundDrawablePadding((int) (6 * dp));
        view.setPadding((int) (8 * dp), (int) (4 * dp), (int) (8 * dp), (int) (4 * dp));
        view.setTextColor(0xFF222222);
        view.setText(captionText);
        view.setOnClickListener(v -> performClick());
        layer.addView(view);
    }
}
