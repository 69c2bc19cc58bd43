/*
 * Shows a Google map with one marker per stored facility location. After the view is created,
 * setupView finds the child SupportMapFragment with id map and requests the map asynchronously;
 * the callback stores it in mMap and hands it to onMapReady. onMapReady hides the map toolbar and
 * my-location button, reads the locations from DeviceHelper, and either shows a no-locations
 * dialog and stops or adds the markers and moves the camera. The other _FragmentWrapper overrides
 * do nothing, return null or return false.
 */
package com.zenmetix.oilView.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenmetix.oilView.Helpers.DeviceHelper;
import com.zenmetix.oilView.Helpers.MessageHelper;
import com.zenmetix.oilView.Model.FacilityLocation;
import com.zenmetix.oilView.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class MapFragment extends _FragmentWrapper {
    private View rootView;

    public static MapFragment init() {
        return new MapFragment();
    }

    private SupportMapFragment mapFragment;
    private GoogleMap mMap;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        setupView();
    }

    private void setupView() {
        // findFragmentById returns null when the layout holds no fragment with this id, and then
        // no map is ever requested.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        if (mapFragment == null)
            return;

        // The callback runs later, so mMap stays null until the map is ready.
        mapFragment.getMapAsync(googleMap -> {
            mMap = googleMap;
            onMapReady(googleMap);
        });
    }

    @Override
    public void setData(Object data) {

    }

    private void onMapReady(GoogleMap googleMap) {
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        ArrayList<FacilityLocation> locations = DeviceHelper.getInstance().getFacilityLocations(requireContext());

        if (locations == null || locations.isEmpty()) {
            MessageHelper.getInstance().ShowDialogMessage(requireActivity(), getResources().getString(R.string.label_no_locations),
                    getResources().getString(R.string.label_no_locations_message), false, null);
            return;
        }

        for (FacilityLocation facilityLocation : locations) {
            // lat and lng are strings, so Double.parseDouble throws on a value that is not a
            // number.
            LatLng latLng = new LatLng(Double.parseDouble(facilityLocation.lat), Double.parseDouble(facilityLocation.lng));
            googleMap.addMarker(new MarkerOptions().position(latLng).title(facilityLocation.facilityName));
            // Each call starts a new camera animation, so the camera ends on the last location in
            // the list at zoom 15.
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder().target(latLng).zoom(15).build()
            ));
        }
    }

    @Override
    public String getTitle(Context context) {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
