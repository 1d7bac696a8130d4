// Stand-in for Google Play services' LocationAvailability (the Play services host can't be had here): whether
// a request has an enabled provider to get fixes from.
package com.google.android.gms.location;

public final class LocationAvailability {
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
