// Stand-in for the Naver Maps SDK's NaverMap (a renderer served by no registry here): keeps the camera, shown
// as text in its MapView, and gives overlays the MapView's list to draw themselves in.
package com.naver.maps.map;

import android.view.ViewGroup;

import com.naver.maps.geometry.LatLng;

import java.util.Locale;

public final class NaverMap {
    private final MapView view;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);

    NaverMap(MapView view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        view.camera.setText(String.format(Locale.US, "%.5f, %.5f  zoom %.1f",
                cameraPosition.target.latitude, cameraPosition.target.longitude, cameraPosition.zoom));
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Stand-in only: where the overlays set on this map put their views. */
    public ViewGroup getOverlayLayer() {
        return view.layer;
    }
}
