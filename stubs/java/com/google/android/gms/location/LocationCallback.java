// Stand-in for Google Play services' LocationCallback (the Play services host can't be had here): what a
// location request reports to.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {}

    public void onLocationAvailability(LocationAvailability availability) {}
}
