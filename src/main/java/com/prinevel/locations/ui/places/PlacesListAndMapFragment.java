/*
 * Takes one fix of the device's position, asks for the places near it, and gives them to a list
 * page and a map page in a tabbed ViewPager. Location needs the fine-location permission: if it is
 * granted, updates are requested at once; otherwise the fragment asks, and requests them only when
 * the answer grants it. The first location result removes the updates and starts loadPlaces. A
 * successful answer is stored in places and pushed to the pages that exist, and onAttachFragment
 * fills pages created later. A selection on either page goes to openPlace, which starts the detail
 * screen with the place as JSON.
 */
package com.prinevel.locations.ui.places;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.prinevel.locations.core.StellarPlaces;
import com.talrotia.PlayOnKS.R;

import java.util.List;

import platform.core.common.dialog.DialogUtils;

/**
 * The places near the device on two pages, a list and a map. It takes one fix of the device's
 * position, asks the server for the places around it and hands them to both pages; choosing a
 * place on either opens its detail. Apps give their own pages through createPagerAdapter.
 */
public class PlacesListAndMapFragment extends Fragment implements BasePlacesListFragment.Listener {

    /**
     * Request code that onRequestPermissionsResult matches to recognise this permission request.
     */
    private static final int REQUEST_LOCATION = 1;

    /**
     * Set by the default createPagerAdapter. showPlaces pushes places through it only when it is a
     * ListAndMapPagerAdapter, so pages of another adapter get places only through
     * onAttachFragment, and only if they are of the two built-in page types.
     */
    protected PagerAdapter pagerAdapter;

    /**
     * Null until the first usable answer; kept so that pages attached later can be filled.
     */
    private List<StellarPlaces.Model.Place> places;
    /**
     * Created only in requestLocation, so it stays null while permission is not granted;
     * onDestroyView checks for that.
     */
    private FusedLocationProviderClient locationClient;

    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            // Removing the callback first makes this a single fix; without it every new position
            // would load the places again.
            locationClient.removeLocationUpdates(this);
            loadPlaces(result.getLastLocation());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stellar_fragment_places_list_and_map, container, false);
        ViewPager viewPager = view.findViewById(R.id.places_view_pager);
        // The default createPagerAdapter also stores the adapter in pagerAdapter, which showPlaces
        // reads.
        viewPager.setAdapter(createPagerAdapter());
        ((TabLayout) view.findViewById(R.id.places_tabs)).setupWithViewPager(viewPager);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        } else {
            // The fragment's own requestPermissions, so the answer comes back to
            // onRequestPermissionsResult here.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial or an empty result leaves the screen without a location and without places;
        // nothing is retried.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        }
    }

    @Override
    public void onDestroyView() {
        if (locationClient != null) {
            // Stops updates still pending when the view goes before any fix arrives, so a later
            // fix starts no load for a view that is gone.
            locationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroyView();
    }

    /** A page created after the places came gets them at once. */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Pages attached before any answer get nothing here; showPlaces reaches them once the
        // answer comes.
        if (places != null && childFragment instanceof BasePlacesListFragment) {
            ((BasePlacesListFragment) childFragment).showPlaces(places);
        } else if (places != null && childFragment instanceof PlacesMapFragment) {
            ((PlacesMapFragment) childFragment).showPlaces(places);
        }
    }

    /**
     * Both callers reach this only after finding the fine-location permission granted, which the
     * lint check cannot follow.
     */
    @SuppressLint("MissingPermission")
    private void requestLocation() {
        locationClient = LocationServices.getFusedLocationProviderClient(requireContext());
        // The main looper runs the callback, and so loadPlaces and the fragment calls after it, on
        // the main thread.
        locationClient.requestLocationUpdates(
                new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY), locationCallback,
                Looper.getMainLooper());
    }

    private void loadPlaces(Location location) {
        StellarPlaces.getNearbyPlaces(1, location.getLatitude(), location.getLongitude(),
                new StellarPlaces.PlacesReceivedListener() {
                    @Override
                    public void success(StellarPlaces.Model.Places result) {
                        // A null answer, or one without a list, is ignored: places stays as it was
                        // and the pages stay as they are.
                        if (result != null && result.getPlaces() != null) {
                            places = result.getPlaces();
                            showPlaces();
                        }
                    }

                    @Override
                    public void failure(String message) {
                        // The answer may come after the fragment is detached; with no activity to
                        // show a dialog in, the error is dropped.
                        if (getActivity() != null) {
                            DialogUtils.showMessage(getActivity(), message);
                        }
                    }
                });
    }

    private void showPlaces() {
        if (!(pagerAdapter instanceof ListAndMapPagerAdapter)) {
            return;
        }
        ListAndMapPagerAdapter adapter = (ListAndMapPagerAdapter) pagerAdapter;
        // A page the pager has not created yet gives null here; onAttachFragment fills it when it
        // is attached.
        if (adapter.getListFragment() != null) {
            adapter.getListFragment().showPlaces(places);
        }
        if (adapter.getMapFragment() != null) {
            adapter.getMapFragment().showPlaces(places);
        }
    }

    /** The pages: by default the list, then the map. */
    protected PagerAdapter createPagerAdapter() {
        // The child fragment manager makes the pages children of this fragment, so
        // onAttachFragment sees them as they attach and page() can find them.
        pagerAdapter = new ListAndMapPagerAdapter(getChildFragmentManager());
        return pagerAdapter;
    }

    /** What choosing a place on the map does: open the place. */
    public PlacesMapFragment.Listener getMapListener() {
        // A method reference to openPlace, so subclasses can change map selection by overriding
        // either method.
        return this::openPlace;
    }

    @Override
    public void onPlaceSelected(StellarPlaces.Model.Place place) {
        openPlace(place);
    }

    protected void openPlace(StellarPlaces.Model.Place place) {
        // The place travels as a JSON string in the "place" extra, which the detail screen has to
        // parse back into the same model.
        startActivity(new Intent(getActivity(), StellarPlaceDetailActivity.class)
                .putExtra("place", new Gson().toJson(place)));
    }

    /**
     * The list page and the map page. Apps that give other pages override these members; the
     * page getters return the pages the child fragment manager holds, or null.
     */
    public class ListAndMapPagerAdapter extends FragmentPagerAdapter {

        public ListAndMapPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the list and any other position the map; getCount limits positions to
            // 0 and 1.
            if (position == 0) {
                BasePlacesListFragment list = new BasePlacesListFragment();
                // The list reports taps to this fragment's onPlaceSelected.
                list.setListener(PlacesListAndMapFragment.this);
                return list;
            }
            PlacesMapFragment map = new PlacesMapFragment();
            map.setListener(getMapListener());
            return map;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles follow the same order as getItem, so each tab label matches its page.
            return getString(position == 0 ? R.string.nearby_places_list_label : R.string.nearby_places_map_label);
        }

        public PlacesMapFragment getMapFragment() {
            return page(PlacesMapFragment.class);
        }

        public BasePlacesListFragment getListFragment() {
            return page(BasePlacesListFragment.class);
        }

        private <F extends Fragment> F page(Class<F> type) {
            // Returns the first child fragment of the requested type, or null when none is
            // attached.
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                if (type.isInstance(fragment)) {
                    return type.cast(fragment);
                }
            }
            return null;
        }
    }
}
