// Stand-in for the Google Maps Android SDK: called once a map is ready. Not the real library.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
