// Stand-in for the Google Maps SDK's Marker (the SDK needs Google Play services and a renderer, which can't be
// had here): a marker of the plain stand-in map, which draws it.
package com.google.android.gms.maps.model;

public final class Marker {
    /** The stand-in map that draws the marker. */
    public interface Host {
        void showInfoWindow(Marker marker);

        void remove(Marker marker);
    }

    private final String title;
    private final Host host;
    private Object tag;

    public Marker(MarkerOptions options, Host host) {
        this.title = options.getTitle();
        this.host = host;
    }

    public String getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void remove() {
        host.remove(this);
    }
}
