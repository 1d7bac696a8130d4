// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the status handed on completion.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, String> getAdapterStatusMap();
}
