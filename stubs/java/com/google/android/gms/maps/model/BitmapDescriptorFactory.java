// Stand-in for the Google Maps SDK's BitmapDescriptorFactory (the SDK needs Google Play services and a
// renderer, which can't be had here).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {}

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
