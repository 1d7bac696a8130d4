// Stand-in for the Google Maps SDK's MapView (a map renderer that needs Google Play services, which can't be
// had here): a plain view that lists the camera as text and then each marker as a dot with its title.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class MapView extends FrameLayout {
    final LinearLayout layer;
    final TextView camera;
    private GoogleMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(0xFFE4EEDC);
        layer = new LinearLayout(context);
        layer.setOrientation(LinearLayout.VERTICAL);
        camera = new TextView(context);
        camera.setTextColor(0xFF555555);
        layer.addView(camera);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(layer);
        addView(scroll);
    }

    /** Hands this view's one map to the callback on the main looper. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) map = new GoogleMap(this);
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    public void onCreate(Bundle savedInstanceState) {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}

    public void onLowMemory() {}

    public void onSaveInstanceState(Bundle outState) {}
}
