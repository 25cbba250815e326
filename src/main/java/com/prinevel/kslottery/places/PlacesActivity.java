/*
 * Places screen that, after the base activity's setup, gives its autocomplete fragment's search
 * box a hint read from a string resource.
 */
package com.prinevel.kslottery.places;

import android.os.Bundle;

import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.talrotia.PlayOnKS.R;
import com.prinevel.locations.ui.places.BasePlacesActivity;

public class PlacesActivity extends BasePlacesActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Sets the search hint of the AutocompleteSupportFragment.
    AutocompleteSupportFragment autocompleteFragment = (AutocompleteSupportFragment)
        getSupportFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);

    autocompleteFragment.setHint(getString(R.string.find_a_retailer));
  }
}
