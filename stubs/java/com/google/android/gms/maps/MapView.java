// Stand-in for the Google Maps SDK's MapView (a map renderer that needs Google Play services, which can't be
// had here): the plain map view, listing the camera as text and then each marker as a dot with its title.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import mapstub.PlainMapView;

public class MapView extends PlainMapView {
    private GoogleMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands this view's one map to the callback on the main looper. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) map = new GoogleMap(this);
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
