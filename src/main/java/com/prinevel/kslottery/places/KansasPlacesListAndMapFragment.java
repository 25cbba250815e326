/*
 * Places screen with two pager pages: a list at position 0 and a map at position 1.
 * createPagerAdapter builds the adapter and keeps it in the inherited pagerAdapter field. It wires
 * this fragment as the list listener and the inherited map listener as the map listener, and
 * getItem hands each page fragment its listener as it creates that fragment.
 */
package com.prinevel.kslottery.places;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.talrotia.PlayOnKS.R;
import com.prinevel.locations.ui.places.BasePlacesListFragment;
import com.prinevel.locations.ui.places.PlacesListAndMapFragment;
import com.prinevel.locations.ui.places.PlacesMapFragment;

public class KansasPlacesListAndMapFragment extends PlacesListAndMapFragment
{
  @Override
  protected PagerAdapter createPagerAdapter()
  {
    pagerAdapter = new PlacesPagerAdapter(getChildFragmentManager(), getMapListener(), this);
    return pagerAdapter;
  }

  public class PlacesPagerAdapter extends ListAndMapPagerAdapter {
    private BasePlacesListFragment listFragment;
    private PlacesMapFragment mapFragment;
    private PlacesMapFragment.Listener mapCallback;
    private BasePlacesListFragment.Listener listCallback;


    public PlacesPagerAdapter(FragmentManager fm, PlacesMapFragment.Listener mapCallback, BasePlacesListFragment.Listener listCallback) {
      super(fm);
      this.mapCallback = mapCallback;
      this.listCallback = listCallback;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Titles come from string resources through the enclosing fragment's context. The fallback
      // only serves positions beyond the two that getCount reports.
      switch (position) {
        case 0:
          return getContext().getString(R.string.nearby_places_list_label);
        case 1:
          return getContext().getString(R.string.nearby_places_map_label);
        default:
          return "Tab Title";
      }
    }


    @Override
    public Fragment getItem(int position) {
      switch (position) {
        case 0:
          listFragment = new PlacesListFragment();
          listFragment.setListener(listCallback);
          return listFragment;
        case 1:
          mapFragment = new PlacesMapFragment();
          mapFragment.setListener(mapCallback);
          return mapFragment;
      }
      // Positions other than 0 and 1 yield no fragment.
      return null;
    }


    @Override
    public PlacesMapFragment getMapFragment() {
      // Searches the fragments currently attached to the child fragment manager rather than the
      // fields set in getItem. It returns the first map fragment found, or null when none is
      // attached; getListFragment does the same for the list.
      for (Fragment fragment : getChildFragmentManager().getFragments())
      {
        if (fragment instanceof PlacesMapFragment)
        {
          return (PlacesMapFragment) fragment;
        }
      }
      return null;
    }

    @Override
    public PlacesListFragment getListFragment() {
      for (Fragment fragment : getChildFragmentManager().getFragments())
      {
        if (fragment instanceof PlacesListFragment)
        {
          return (PlacesListFragment) fragment;
        }
      }
      return null;
    }

    @Override
    public int getCount() {
      return 2;
    }
  }
}
