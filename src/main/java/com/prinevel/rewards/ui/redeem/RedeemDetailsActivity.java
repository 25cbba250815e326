/*
 * Shows one reward fetched by the REWARD_ID extra and lets the member respond to it. When the
 * reward needs shipping, the action button first opens the shipping form and sends the address
 * extras it returns. Otherwise it responds at once with an empty map. In both cases the checked
 * option of the first attribute is added before the request. A successful response updates and
 * rebinds the local reward and asks the refresh controller to refetch the summary. It also opens
 * the redemption screen when the response carries an embedded item and a positive redemption id.
 */
package com.prinevel.rewards.ui.redeem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prinevel.rewards.core.StellarRewards;
import com.prinevel.rewards.ui.RefreshController;
import com.talrotia.PlayOnKS.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.navigation.intents.IntentActions;
import platform.core.common.dialog.DialogUtils;
import sdk.loyalty.ui.activity.BaseActivity;

/**
 * A reward (extra REWARD_ID): what it is, its options, and the button that redeems or enters it.
 * A shipped reward first asks for the mailing address (the shipping form's result); a redemption
 * the answer hands over is then shown (the redemption detail action, extra REDEMPTION_ID).
 */
public class RedeemDetailsActivity extends BaseActivity {

    /**
     * Request code given to startActivityForResult, so onActivityResult acts only on the shipping
     * form's result.
     */
    public static final int REQUEST_SHIPPING = 8147;
    /**
     * Only these keys are copied from the shipping result into the response attributes; they match
     * the extras ShippingDetailsActivity puts on its result.
     */
    private static final String[] SHIPPING_EXTRAS = {"first_name", "last_name", "mailing_street", "mailing_street_2",
            "mailing_city", "mailing_state", "mailing_postal_code", "mailing_country", "mobile_phone"};

    protected View rootView;
    protected StellarRewards.Model.Reward reward;
    protected ProgressDialog progressDialog;
    protected int awardCount;
    protected Button actionButton;

    private RefreshController refreshController;
    /**
     * Attribute whose options fill the radio group; null when the reward has no attributes, and
     * respond then adds no option.
     */
    private StellarRewards.Model.RewardAttribute shownAttribute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stellar_activity_redeem_details);
        rootView = findViewById(R.id.reward_details_root);
        actionButton = findViewById(R.id.reward_action_button);
        actionButton.setOnClickListener(v -> onActionClicked());
        // Both refreshRewards and refreshRedemptions on this controller rerun loadReward.
        refreshController = new RefreshController(this::loadReward);
        loadReward();
    }

    private void loadReward() {
        // A missing extra requests reward id 0.
        StellarRewards.getReward(getIntent().getIntExtra("REWARD_ID", 0), new StellarRewards.RewardReceivedListener() {
            @Override
            public void success(StellarRewards.Model.Reward data) {
                // The callback can arrive after the activity is gone; views are touched only while
                // it lives.
                if (!isDestroyed() && data != null) {
                    reward = data;
                    // Seeded from the server here, then raised by one locally for each successful
                    // response.
                    awardCount = data.getAwardCount();
                    bindReward(data);
                    showRewardAttributes(data.getAttributes());
                }
            }

            @Override
            public void failure(String message) {
                if (!isDestroyed()) {
                    DialogUtils.showMessage(RedeemDetailsActivity.this, message);
                }
            }
        });
    }

    private void onActionClicked() {
        // Precondition: reward is set only after loadReward has succeeded, and this method reads
        // it directly.
        if (reward.isShippingRequired()) {
            startActivityForResult(new Intent(IntentActions.Rewards.getShippingAction(this)).setPackage(getPackageName()),
                    REQUEST_SHIPPING);
        } else {
            respond(new HashMap<>());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled form or an empty result sends nothing; the member has to press the button
        // again.
        if (requestCode == REQUEST_SHIPPING && resultCode == RESULT_OK && data != null) {
            Map<String, String> address = new HashMap<>();
            for (String extra : SHIPPING_EXTRAS) {
                // Extras the form did not set are left out of the map rather than stored as null.
                if (data.getStringExtra(extra) != null) {
                    address.put(extra, data.getStringExtra(extra));
                }
            }
            respond(address);
        }
    }

    private void respond(Map<String, String> attributes) {
        RadioGroup options = rootView.findViewById(R.id.options_radio_group);
        // The key is the attribute's name and the value is the checked button's label. For
        // example, attribute "size" with "M" checked adds size=M next to any address keys.
        if (shownAttribute != null && options.getCheckedRadioButtonId() != View.NO_ID) {
            attributes.put(shownAttribute.getName(),
                    ((RadioButton) options.findViewById(options.getCheckedRadioButtonId())).getText().toString());
        }
        // Indeterminate and not cancelable; hideLoading dismisses it on both success (through
        // onRewardResponse) and failure.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true, false);
        StellarRewards.respond(reward.getId(), attributes, new StellarRewards.RewardResponseListener() {
            @Override
            public void success(StellarRewards.Model.RewardResponse data) {
                if (!isDestroyed()) {
                    onRewardResponse(data);
                }
            }

            @Override
            public void failure(String message) {
                if (!isDestroyed()) {
                    hideLoading();
                    DialogUtils.showMessage(RedeemDetailsActivity.this, message);
                }
            }
        });
    }

    /** The options of the reward's first attribute, one radio button each. */
    protected void showRewardAttributes(List<StellarRewards.Model.RewardAttribute> attributes) {
        RadioGroup options = rootView.findViewById(R.id.options_radio_group);
        // Cleared first so that a reload does not add a second set of buttons.
        options.removeAllViews();
        // Only the first attribute gets radio buttons; any later ones are not shown.
        shownAttribute = attributes == null || attributes.isEmpty() ? null : attributes.get(0);
        if (shownAttribute != null && shownAttribute.getOptions() != null) {
            for (String option : shownAttribute.getOptions()) {
                RadioButton button = new RadioButton(this);
                button.setText(option);
                options.addView(button);
            }
        }
    }

    protected void bindReward(StellarRewards.Model.Reward reward) {
        ((TextView) findViewById(R.id.reward_name)).setText(reward.getName());
        ((TextView) findViewById(R.id.details_text_view)).setText(reward.getDetails());
        ((TextView) findViewById(R.id.reward_points)).setText(getString(R.string.reward_points, (int) reward.getRequiredAmount()));
        // The button is enabled only while the reward is respondable.
        setActionEnabled(reward.isRespondable());
        actionButton.setText(R.string.redeem);
    }

    public void onRewardResponse(StellarRewards.Model.RewardResponse response) {
        hideLoading();
        awardCount++;
        // The respondable state comes from the response, so the rebind updates the button without
        // fetching the reward again.
        reward.setRespondable(response.isRewardRespondable());
        reward.setRespondableInfo(response.getRespondableInfo());
        bindReward(reward);
        getRefreshController().refreshMetrics();
        // The redemption screen opens only when the response has both an embedded item and a
        // redemption id above zero.
        if (response.getEmbedded() != null && response.getRedemptionId() > 0) {
            startActivity(new Intent(IntentActions.Rewards.getRedemptionAction(this)).setPackage(getPackageName())
                    .putExtra("REDEMPTION_ID", response.getRedemptionId()));
        }
    }

    protected void setActionEnabled(boolean enabled) {
        actionButton.setEnabled(enabled);
    }

    protected void hideLoading() {
        // progressDialog stays null until the first respond call.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected RefreshController getRefreshController() {
        return refreshController;
    }
}
