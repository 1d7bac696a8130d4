// Stand-in for the Naver Maps SDK's MapView (a map renderer served by no registry here): the plain map view,
// listing the camera as text and then each overlay set on its map (markers as dots with captions, info windows).
package com.naver.maps.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import mapstub.PlainMapView;

public class MapView extends PlainMapView {
    private NaverMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands this view's one map to the callback on the main looper. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) map = new NaverMap(this);
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
