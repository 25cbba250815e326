/*
 * Reads the offer id from the intent and requests that offer from the server. When it arrives, its
 * name and description are written into the layout; on failure the message is shown in a dialog.
 */
package com.prinevel.offers.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.prinevel.offers.core.StellarOffers;
import com.talrotia.PlayOnKS.R;

import app.common.navigation.intents.IntentActions;
import platform.core.common.dialog.DialogUtils;
import sdk.loyalty.ui.activity.BaseActivity;

/**
 * An offer (extra OFFER_ID), as the server has it: its name and description.
 */
public class StellarOfferDetailActivity extends BaseActivity {

    @Override
    public int getScreenNameResId() {
        return R.string.screen_offer_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stellar_activity_offer_detail);
        // A missing extra yields id 0, and that id is still requested.
        StellarOffers.getOffer(getIntent().getIntExtra(IntentActions.ARG_OFFER_ID, 0), new StellarOffers.OfferReceivedListener() {
            @Override
            public void success(StellarOffers.Model.Offer offer) {
                // The response may arrive after the activity is destroyed, in which case it is
                // dropped. A null offer leaves the views as inflated.
                if (!isDestroyed() && offer != null) {
                    ((TextView) findViewById(R.id.offer_name)).setText(offer.getName());
                    ((TextView) findViewById(R.id.offer_description)).setText(offer.getDescription());
                }
            }

            @Override
            public void failure(String message) {
                if (!isDestroyed()) {
                    DialogUtils.showMessage(StellarOfferDetailActivity.this, message);
                }
            }
        });
    }
}
