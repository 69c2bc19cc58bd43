// Stand-in for the Google Maps Android SDK: a marker placed on a map. Not the real library.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;

    /** Used by GoogleMap.addMarker, which lives in another package. */
    public Marker(MarkerOptions options) {
        this.position = options.position();
        this.title = options.title();
    }

    public String getTitle() {
        return title;
    }
}
