// Stand-in for the Google Maps SDK's CameraUpdate (the SDK needs Google Play services and a renderer, which
// can't be had here): a new camera target, with a zoom or null to keep the current one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
