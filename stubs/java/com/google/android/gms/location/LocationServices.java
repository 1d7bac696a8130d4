// Stand-in for Google Play services location (it needs the Play services host, which can't be had here):
// the clients hand on to the platform's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationServices {
    private LocationServices() {}

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(manager(context));
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context, manager(context));
    }

    static LocationManager manager(Context context) {
        return (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The enabled providers that make fixes of their own (the passive one only repeats them). */
    static List<String> providers(LocationManager manager) {
        List<String> providers = new ArrayList<>();
        if (manager.isLocationEnabled()) {
            for (String provider : manager.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) providers.add(provider);
            }
        }
        return providers;
    }
}
