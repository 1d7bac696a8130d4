// Stand-in for the Naver Maps SDK's InfoWindow (a renderer served by no registry here): opened on a marker it
// shows its adapter's text as a plain bubble below the marker, and a tap on it reaches its listener.
package com.naver.maps.map.overlay;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.naver.maps.geometry.LatLng;

public final class InfoWindow extends Overlay {
    public abstract static class DefaultTextAdapter {
        private final Context context;

        public DefaultTextAdapter(Context context) {
            this.context = context;
        }

        public abstract CharSequence getText(InfoWindow infoWindow);
    }

    private LatLng position;
    private DefaultTextAdapter adapter;
    private TextView view;
    private Marker marker;

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setAdapter(DefaultTextAdapter adapter) {
        this.adapter = adapter;
    }

    /** Opens below the marker; a marker that is on no map shows nothing. */
    public void open(Marker marker) {
        close();
        if (marker.view == null || adapter == null) return;
        float dp = adapter.context.getResources().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xFFFFFFFF);
        shape.setStroke((int) dp, 0xFF777777);
        shape.setCornerRadius(6 * dp);
        view = new TextView(adapter.context);
        view.setBackground(shape);
        view.setTextColor(0xFF222222);
        view.setPadding((int) (8 * dp), (int) (4 * dp), (int) (8 * dp), (int) (4 * dp));
        view.setText(adapter.getText(this));
        view.setOnClickListener(v -> performClick());
        ViewGroup layer = (ViewGroup) marker.view.getParent();
        layer.addView(view, layer.indexOfChild(marker.view) + 1);
        this.marker = marker;
        marker.infoWindow = this;
    }

    public void close() {
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            view = null;
        }
        if (marker != null) {
            marker.infoWindow = null;
            marker = null;
        }
    }
}
