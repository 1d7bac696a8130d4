// Stand-in for the Naver Maps SDK's OnMapReadyCallback (the SDK is served by no registry here).
package com.naver.maps.map;

public interface OnMapReadyCallback {
    void onMapReady(NaverMap naverMap);
}
