/*
 * Draws the places as markers on a map, each marker tagged with its place, and centres the camera
 * on the first place at zoom 12. The map and the places arrive asynchronously and in either order:
 * onMapReady and showPlaces each store their part and call showMarkers, which draws only when both
 * are present. Tapping a marker's info window passes the tagged place to the listener.
 */
package com.prinevel.locations.ui.places;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.prinevel.locations.core.StellarPlaces;

import java.util.List;

/**
 * The places as markers on a Google map, centred on the first (the nearest); tapping a marker's
 * info window tells the listener.
 */
public class PlacesMapFragment extends SupportMapFragment implements OnMapReadyCallback {

    public interface Listener {
        void onPlaceInfoWindowClicked(StellarPlaces.Model.Place place);
    }

    private Listener listener;
    private List<StellarPlaces.Model.Place> places;
    private GoogleMap googleMap;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public PlacesMapFragment() {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showPlaces(List<StellarPlaces.Model.Place> places) {
        this.places = places;
        showMarkers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onMapReady receives the map.
        getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.setOnInfoWindowClickListener(marker -> {
            if (listener != null) {
                // The tag set in showMarkers gives back the marker's own place.
                listener.onPlaceInfoWindowClicked((StellarPlaces.Model.Place) marker.getTag());
            }
        });
        showMarkers();
    }

    private void showMarkers() {
        if (googleMap == null || places == null) {
            return;
        }
        // Clearing first makes a repeated showPlaces replace the markers instead of adding to
        // them.
        googleMap.clear();
        for (StellarPlaces.Model.Place place : places) {
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(place.getLatitude(), place.getLongitude()))
                    .title(place.getLabel())
                    .snippet(place.getAddress()));
            marker.setTag(place);
        }
        // An empty list leaves the camera where it was.
        if (!places.isEmpty()) {
            StellarPlaces.Model.Place nearest = places.get(0);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(nearest.getLatitude(), nearest.getLongitude()), 12));
        }
    }
}
