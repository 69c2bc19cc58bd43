/*
 * Singleton that converts between Maps LatLng points and Android Location objects and measures
 * straight-line distance in meters from a point to the device, falling back to the last GPS fix
 * when no position is passed in. It also holds timing constants in milliseconds, e.g. 4 * 60 *
 * 1000 = 240000 for the passive interval.
 */
package com.zenmetix.oilView.Helpers;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

public class MapHelper {
    private static final MapHelper ourInstance = new MapHelper();
    public static final long DISTANCE_LIFE_TIME = 3 * 60 * 1000;
    public final long LOCATION_UPDATE_FAST_INTERVAL = 1000;
    public final long LOCATION_UPDATE_INTERVAL_ACTIVE = 5000;
    public final long LOCATION_UPDATE_INTERVAL_PASSIVE = 4 * 60 * 1000;

    private MapHelper() {

    }

    public static MapHelper getInstance() {
        return ourInstance;
    }

    public LatLng getLatLon(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }


    public Location getLocation(LatLng latLng) {
        // Only latitude and longitude are set; the GPS provider is just a label so distanceTo can
        // be called.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(latLng.longitude);
        location.setLatitude(latLng.latitude);
        return location;
    }

    /**
     * Get latest known location
     */
    public LatLng getLastKnownLocation(Context context) {
        Location location = null;
        try {
            // A thrown exception, such as a SecurityException when location permission is missing,
            // is logged and leaves location null.
            location = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means no GPS fix was available.
        return location != null ? getLatLon(location) : null;
    }

    public float getDistanceToCurrent(Context context, double xLat, double xLng, LatLng myLatLng) {
        LatLng xCenter = new LatLng(xLat, xLng);
        // A caller-supplied position takes precedence over the stored GPS fix.
        myLatLng = myLatLng != null ? myLatLng : getLastKnownLocation(context);
        // Returns meters, or -1 when neither position source is available.
        return myLatLng != null ? getLocation(myLatLng).distanceTo(getLocation(xCenter)) : -1;
    }

}
