// Stand-in for the Naver Maps SDK's OverlayImage (the SDK is served by no registry here): names a marker's
// image; the plain map draws every marker as a dot.
package com.naver.maps.map.overlay;

public final class OverlayImage {
    final int resourceId;

    private OverlayImage(int resourceId) {
        this.resourceId = resourceId;
    }

    public static OverlayImage fromResource(int resourceId) {
        return new OverlayImage(resourceId);
    }
}
