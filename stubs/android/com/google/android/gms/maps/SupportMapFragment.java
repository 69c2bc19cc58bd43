// Stand-in for the Google Maps Android SDK: a map fragment whose view lists its markers' titles. Not the real library.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * getMapAsync hands over the map straight away when this fragment's view exists, and otherwise
 * once onViewCreated has run. The view is a TextView with one marker title per line.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap(this::showMarkers);
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private TextView markerList;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        markerList = new TextView(inflater.getContext());
        showMarkers();
        return markerList;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<OnMapReadyCallback> ready = new ArrayList<>(waiting);
        waiting.clear();
        for (OnMapReadyCallback callback : ready) {
            callback.onMapReady(map);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        markerList = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() != null) {
            callback.onMapReady(map);
        } else {
            waiting.add(callback);
        }
    }

    private void showMarkers() {
        if (markerList != null) {
            markerList.setText(TextUtils.join("\n", map.markerTitles()));
        }
    }
}
