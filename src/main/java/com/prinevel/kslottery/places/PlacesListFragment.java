package com.prinevel.kslottery.places;

import com.prinevel.locations.ui.places.BasePlacesListFragment;

/**
 * The places screen's list page.
 */
public class PlacesListFragment extends BasePlacesListFragment {
}
