// Stand-in for the Google Maps SDK's map (a renderer that can't be had here): it keeps the camera and the
// markers and draws them plainly in its MapView; a tap on a marker or its info bubble reaches the listeners.
package com.google.android.gms.maps;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Draws no map: each marker becomes a text row with a red dot under a camera caption, and one
 * shared bubble sits after a tapped marker's row as its info window, unlike the SDK's rendered
 * tiles and pins.
 */
public class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final MapView view;
    private final Map<Marker, View> rows = new HashMap<>();
    private final TextView bubble;
    private Marker bubbleMarker;
    private LatLng target;
    private float zoom;
    private OnMarkerClickListener markerListener;
    private OnInfoWindowClickListener infoWindowListener;

    private final Marker.Host host = new Marker.Host() {
        @Override
        public void showInfoWindow(Marker marker) {
            View row = rows.get(marker);
            if (row == null || marker.getTitle() == null) return;
            view.layer.removeView(bubble);
            bubble.setText(marker.getTitle());
            bubbleMarker = marker;
            view.layer.addView(bubble, view.layer.indexOfChild(row) + 1);
        }

        @Override
        public void remove(Marker marker) {
            view.layer.removeView(rows.remove(marker));
            if (bubbleMarker == marker) {
                view.layer.removeView(bubble);
                bubbleMarker = null;
            }
        }
    };

    GoogleMap(MapView view) {
        this.view = view;
        float dp = view.getResources().getDisplayMetrics().density;
        bubble = new TextView(view.getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xFFFFFFFF);
        shape.setStroke((int) dp, 0xFF777777);
        shape.setCornerRadius(6 * dp);
        bubble.setBackground(shape);
        bubble.setTextColor(0xFF222222);
        bubble.setPadding((int) (8 * dp), (int) (4 * dp), (int) (8 * dp), (int) (4 * dp));
        bubble.setOnClickListener(v -> {
            if (infoWindowListener != null && bubbleMarker != null) infoWindowListener.onInfoWindowClick(bubbleMarker);
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, host);
        float dp = view.getResources().getDisplayMetrics().density;
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFD32F2F);
        dot.setSize((int) (12 * dp), (int) (12 * dp));
        TextView row = new TextView(view.getContext());
        row.setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null);
        row.setCompoundDrawablePadding((int) (6 * dp));
        row.setPadding((int) (8 * dp), (int) (4 * dp), (int) (8 * dp), (int) (4 * dp));
        row.setTextColor(0xFF222222);
        row.setText(options.getTitle());
        row.setOnClickListener(v -> {
            // When the listener is absent or returns false, only the info window opens here,
            // whereas the SDK also moves the camera to the marker.
            if (markerListener == null || !markerListener.onMarkerClick(marker)) marker.showInfoWindow();
        });
        rows.put(marker, row);
        view.layer.addView(row);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (update.zoom != null) zoom = update.zoom;
        view.camera.setText(String.format(Locale.US, "%.5f, %.5f  zoom %.1f", target.latitude, target.longitude, zoom));
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowListener = listener;
    }
}
