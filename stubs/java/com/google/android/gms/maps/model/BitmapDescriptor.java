// Stand-in for the Google Maps SDK's BitmapDescriptor (the SDK needs Google Play services and a renderer,
// which can't be had here): names a marker's image; the plain map draws every marker as a dot.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
