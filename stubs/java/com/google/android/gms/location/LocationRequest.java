// Stand-in for Google Play services' LocationRequest (the Play services host can't be had here): the
// intervals and priority of a request.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3_600_000L;
    private long fastestInterval = -1;
    private int priority = PRIORITY_HIGH_ACCURACY;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /** The shortest time between fixes that the request accepts. */
    long minTime() {
        return fastestInterval >= 0 ? Math.min(fastestInterval, interval) : interval;
    }
}
