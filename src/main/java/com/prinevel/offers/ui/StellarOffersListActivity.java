/*
 * Parses the offers handed over in the intent as JSON and lists them by name in a RecyclerView. A
 * tap starts the intent that buildOfferIntent makes for that offer. Nothing is fetched from the
 * server here.
 */
package com.prinevel.offers.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevel.locations.ui.geofences.GeofenceNotificationJobService;
import com.prinevel.offers.core.StellarOffers;
import com.prinevel.uikit.widget.adapter.BaseListAdapter;
import com.talrotia.PlayOnKS.R;

import java.util.List;

import sdk.loyalty.ui.activity.BaseActivity;

/**
 * The offers of extra "offers_list" (a JSON array) by name; a tap opens what the offer leads to.
 */
public class StellarOffersListActivity extends BaseActivity {

    @Override
    public int getScreenNameResId() {
        return R.string.screen_offers_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stellar_activity_offers_list);
        // The anonymous TypeToken subclass carries the full List of Offer type to Gson, which a
        // plain class literal cannot express.
        List<StellarOffers.Model.Offer> offers = new Gson().fromJson(getIntent().getStringExtra("offers_list"),
                new TypeToken<List<StellarOffers.Model.Offer>>() {
                }.getType());
        RecyclerView recyclerView = findViewById(R.id.offers_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new OffersAdapter(offers));
    }

    private final class OffersAdapter extends BaseListAdapter<StellarOffers.Model.Offer, RecyclerView.ViewHolder> {

        OffersAdapter(List<StellarOffers.Model.Offer> offers) {
            super(offers);
        }

        @Override
        protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. The item
            // layout's root must be a TextView for the cast in bindItemViewHolder.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.stellar_item_content, parent, false)) {
            };
        }

        @Override
        protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            StellarOffers.Model.Offer offer = getItem(position);
            ((TextView) holder.itemView).setText(offer.getName());
            // The activity started is the one named by the intent buildOfferIntent builds for this
            // offer.
            holder.itemView.setOnClickListener(v -> startActivity(
                    GeofenceNotificationJobService.buildOfferIntent(StellarOffersListActivity.this, offer)));
        }
    }
}
