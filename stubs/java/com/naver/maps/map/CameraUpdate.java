// Stand-in for the Naver Maps SDK's CameraUpdate (the SDK is served by no registry here): a move to a given
// camera position.
package com.naver.maps.map;

public final class CameraUpdate {
    final CameraPosition position;

    private CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    public static CameraUpdate toCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
