/*
 * Hosts the places screen: it sets the layout, shows an up arrow when the theme gives an action
 * bar, and closes the screen when that arrow is tapped.
 */
package com.prinevel.locations.ui.places;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.talrotia.PlayOnKS.R;

import sdk.loyalty.ui.activity.BaseActivity;

/**
 * The places screen: its layout holds the list-and-map fragment of the places near the device.
 */
public class BasePlacesActivity extends BaseActivity {

    @Override
    public int getScreenNameResId() {
        return R.string.screen_places;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stellar_activity_places);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is null under a theme without an action bar, so the up arrow is set
        // only when there is one.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow arrives as android.R.id.home; any other item goes on to the base class.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
