package com.evlevo.galmetRoad;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class Const {

    // native ads preloaded by SplashActivity
    public static final List<NativeAd> ADMOB_NATIVE_AD_LIST = new ArrayList<>();

    // index of the next native ad to place in a list
    public static int ADMOB_NATIVE_MOVE_INDEX = 0;

    // the index wraps to 0 here (SplashActivity preloads five ads)
    public static final int ADMOB_NATIVE_MOVE_MAX_INDEX = 5;
}
