// Stand-in for the Naver Maps SDK's NaverMapSdk (the SDK is served by no registry here and its key check needs
// Naver's servers): keeps the client that the app sets.
package com.naver.maps.map;

import android.content.Context;

public final class NaverMapSdk {
    private static NaverMapSdk instance;
    private NaverCloudPlatformClient client;

    public static class NaverCloudPlatformClient {
        final String clientId;

        public NaverCloudPlatformClient(String clientId) {
            this.clientId = clientId;
        }
    }

    private NaverMapSdk() {}

    public static synchronized NaverMapSdk getInstance(Context context) {
        if (instance == null) instance = new NaverMapSdk();
        return instance;
    }

    public void setClient(NaverCloudPlatformClient client) {
        this.client = client;
    }
}
