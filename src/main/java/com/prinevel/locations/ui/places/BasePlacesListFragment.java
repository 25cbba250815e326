/*
 * Lists places in a RecyclerView, each row showing label, address and distance, and passes a
 * tapped row to the listener. Places and the view can arrive in either order: showPlaces stores
 * the list, onCreateView builds the views, and both call bindPlaces, which binds only once both
 * exist. The list is kept across view recreation, so a new view is filled again from it. An empty
 * list makes the empty view visible.
 */
package com.prinevel.locations.ui.places;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevel.locations.core.StellarPlaces;
import com.talrotia.PlayOnKS.R;

import java.util.List;
import java.util.Locale;

/**
 * The places as a list: label, address and distance; tapping one tells the listener.
 */
public class BasePlacesListFragment extends Fragment {

    public interface Listener {
        void onPlaceSelected(StellarPlaces.Model.Place place);
    }

    /**
     * May be null; taps are then ignored.
     */
    private Listener listener;
    /**
     * Outlives the view, so onCreateView can bind the same list again after onDestroyView.
     */
    private List<StellarPlaces.Model.Place> places;
    private RecyclerView recyclerView;
    private View emptyView;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showPlaces(List<StellarPlaces.Model.Place> places) {
        this.places = places;
        bindPlaces();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stellar_fragment_places_list, container, false);
        recyclerView = view.findViewById(R.id.places_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyView = view.findViewById(R.id.places_empty_view);
        bindPlaces();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that bindPlaces skips binding while there is no view and the old views are
        // not held.
        recyclerView = null;
        emptyView = null;
        super.onDestroyView();
    }

    private void bindPlaces() {
        // Only recyclerView is checked because emptyView is set and cleared together with it.
        if (recyclerView == null || places == null) {
            return;
        }
        // A new adapter on each call shows a replaced list in full instead of changing an old one.
        recyclerView.setAdapter(new PlacesAdapter(places));
        emptyView.setVisibility(places.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private final class PlacesAdapter extends RecyclerView.Adapter<PlaceHolder> {
        private final List<StellarPlaces.Model.Place> items;

        PlacesAdapter(List<StellarPlaces.Model.Place> items) {
            this.items = items;
        }

        @Override
        public PlaceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PlaceHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.stellar_item_place, parent, false));
        }

        @Override
        public void onBindViewHolder(PlaceHolder holder, int position) {
            StellarPlaces.Model.Place place = items.get(position);
            holder.label.setText(place.getLabel());
            holder.address.setText(place.getAddress());
            // Locale.US keeps a dot as the decimal separator: a distance of 1.5 with unit "km"
            // shows as "1.50 km".
            holder.distance.setText(String.format(Locale.US, "%.2f ", place.getDistance()) + place.getDistanceUnit());
            // The listener field is read at tap time, so a listener set after binding still gets
            // taps.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPlaceSelected(place);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static final class PlaceHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final TextView address;
        final TextView distance;

        PlaceHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.place_label);
            address = itemView.findViewById(R.id.place_address);
            distance = itemView.findViewById(R.id.place_distance);
        }
    }
}
