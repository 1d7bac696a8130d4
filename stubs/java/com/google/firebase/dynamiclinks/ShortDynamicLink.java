// Stand-in for Firebase Dynamic Links' short link result (a retired service that can't be had here).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();

    Uri getPreviewLink();
}
