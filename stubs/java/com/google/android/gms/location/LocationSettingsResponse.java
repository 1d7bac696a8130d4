// Stand-in for Google Play services' LocationSettingsResponse (the Play services host can't be had here): the
// result of a settings check that passed.
package com.google.android.gms.location;

public class LocationSettingsResponse {
    LocationSettingsResponse() {}
}
