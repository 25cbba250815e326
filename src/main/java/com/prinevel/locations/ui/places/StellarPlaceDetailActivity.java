/*
 * Shows one place whose details arrive as JSON in the "place" intent extra. Gson decodes the extra
 * into `place`, and `onCreate` fills the labels and wires a navigation button and a
 * save-as-default button. It then requests the map, and `onMapReady` centres it on the place and
 * marks it. The default place is kept in the "SAVE_MAP_AS_DEFAULT" preferences file as a label
 * plus the raw JSON, and the default is recognised only by comparing labels. When `place` is null
 * the views stay empty and the map is never requested.
 */
package com.prinevel.locations.ui.places;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.prinevel.locations.core.StellarPlaces;
import com.talrotia.PlayOnKS.R;

import platform.core.common.dialog.DialogUtils;
import sdk.app.ui.util.ViewUtils;
import sdk.loyalty.ui.activity.BaseActivity;

import java.util.Locale;

public class StellarPlaceDetailActivity extends BaseActivity implements OnMapReadyCallback {
    /**
     * Null when the "place" extra is missing or decodes to null; the click listeners and
     * `onMapReady` read it only after a non-null check in their setup path.
     */
    protected StellarPlaces.Model.Place place;

    private TextView labelTextView;
    private TextView addressTextView;
    private TextView operatingHoursTextView;
    private TextView distanceTextView;
    private Button navigateButton;
    private Button saveButton;
    protected GoogleMap googleMap;
    /**
     * Reassigned to the same preferences file by every helper that uses it, so it carries no state
     * between calls.
     */
    private SharedPreferences preferences;
    /**
     * The raw extra is kept so the default entry stores exactly the JSON this screen received,
     * with no re-serialising of `place`.
     */
    private String placeJson;

    /**
     * Compares the stored label with `label`, using an empty-string default when nothing has been
     * stored yet. A null label returns false, since `String.equals(null)` is false.
     */
    private boolean isSavedAsDefault(String label) {
        preferences = getSharedPreferences("SAVE_MAP_AS_DEFAULT", Context.MODE_PRIVATE);

        if (preferences.getString("SAVE_MAP_AS_DEFAULT", "").equals(label)) {
            return true;
        }
        return false;
    }

    /**
     * Writes the label and JSON in two separate `apply()` edits, and only when this label is not
     * already the default. Saving an existing default again writes nothing here.
     */
    private void saveAsDefault(String label){
        preferences = getSharedPreferences("SAVE_MAP_AS_DEFAULT", Context.MODE_PRIVATE);

        if (!isSavedAsDefault(label)) {
            preferences.edit().putString("SAVE_MAP_AS_DEFAULT", label).apply();
            preferences.edit().putString("SAVE_DEFAULT_STORE", placeJson).apply();
        }
    }

    @Override
    public int getScreenNameResId() {
        return R.string.screen_place_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stellar_activity_place_detail);

        labelTextView = ViewUtils.findView(this, R.id.label_text_view);
        addressTextView = ViewUtils.findView(this, R.id.address_text_view);
        navigateButton = ViewUtils.findView(this, R.id.navigate_button);
        operatingHoursTextView = ViewUtils.findView(this, R.id.operating_hours_text_view);
        distanceTextView = ViewUtils.findView(this, R.id.distance_text_view);
        saveButton = ViewUtils.findView(this, R.id.save_button);

        // `getStringExtra` returns null when the extra is absent, and Gson's `fromJson` returns
        // null for a null string, which is how `place` ends up null.
        placeJson = getIntent().getStringExtra("place");

        place = new Gson().fromJson(placeJson, StellarPlaces.Model.Place.class);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(place != null ? place.getLabel() : "");
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        if (place != null) {
            // `Locale.US` forces a dot as the decimal separator, so a distance of 1.5 with unit
            // "km" becomes "1.50 km" on every device locale.
            String distanceText = String.format(Locale.US, "%.2f ", place.getDistance()) + place.getDistanceUnit();
            labelTextView.setText(place.getLabel());
            addressTextView.setText(place.getAddress());
            operatingHoursTextView.setText(place.getOperatingHours());
            distanceTextView.setText(distanceText);

            navigateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The coordinates are joined with a comma, so latitude 40.7 and longitude
                    // -74.0 give "google.navigation:q=40.7,-74.0".
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + place.getLatitude() + "," + place.getLongitude()));
                    // Checking for a handling activity first avoids `ActivityNotFoundException`
                    // from `startActivity`; without one, a message dialog is shown instead.
                    if (getPackageManager().queryIntentActivities(mapIntent, 0).size() > 0) {
                        startActivity(mapIntent);
                    } else {
                        DialogUtils.showMessage(StellarPlaceDetailActivity.this, getString(R.string.no_navigation));
                    }
                }
            });

            // The initial text reflects what is stored now, so reopening the default place shows
            // the saved-state text.
            String buttonText = (isSavedAsDefault(place.getLabel())) ? getResources().getString(R.string.currently_saved_as_default) : getResources().getString(R.string.save_store_as_default);
            saveButton.setText(buttonText);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveAsDefault(place.getLabel());
                    // The text is set to the saved state without re-reading preferences, which
                    // matches what `saveAsDefault` leaves stored in both of its branches.
                    saveButton.setText(getResources().getString(R.string.currently_saved_as_default));
                }
            });

            // Keep the stored data of the default store up to date
            if(isSavedAsDefault(place.getLabel())) {
                // The stored label already equals this one, so only the JSON is rewritten, and the
                // newer address, hours or distance replace the old ones.
                preferences = getSharedPreferences("SAVE_MAP_AS_DEFAULT", Context.MODE_PRIVATE);
                preferences.edit().putString("SAVE_DEFAULT_STORE", placeJson).apply();

            }

            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is treated as back, but the result still comes from the superclass instead of
        // returning true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        if (place != null) {
            LatLng location = new LatLng(place.getLatitude(), place.getLongitude());
            googleMap = map;
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
            }
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
            googleMap.addMarker(new MarkerOptions().position(location));
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                }
            });
        }
    }
}
