// Stand-in for the Google Maps Android SDK: what a marker to add looks like. Not the real library.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    LatLng position() {
        return position;
    }

    String title() {
        return title;
    }
}
