/*
 * Shows one redemption fetched by the REDEMPTION_ID extra: the redeemed reward's name and details,
 * and its status. The first successful load goes through onRedemptionLoaded. Later loads, which
 * RefreshController triggers by rerunning loadRedemption, go through onRedemptionResponse. Both
 * paths end in bindRedemption. The action button opens a challenge dialog for the reward's
 * embedded item, but bindRedemption disables and hides it. It stays hidden unless
 * setActionEnabled(true) is called after binding.
 */
package com.prinevel.rewards.ui.redemption;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prinevel.challenge.ui.ChallengeDialogs;
import com.prinevel.rewards.core.StellarRewards;
import com.prinevel.rewards.ui.RefreshController;
import com.talrotia.PlayOnKS.R;

import platform.core.common.dialog.DialogUtils;
import sdk.loyalty.ui.activity.BaseActivity;

/**
 * A redemption (extra REDEMPTION_ID): the reward redeemed, its status and details. The action
 * plays the bonus game a challenge reward gave (request 8146); it shows only while enabled.
 */
public class RedemptionDetailsActivity extends BaseActivity {

    protected TextView detailsTextView;

    private Button actionButton;
    private RefreshController refreshController;
    private StellarRewards.Model.Redemption shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stellar_activity_redemption_details);
        detailsTextView = findViewById(R.id.details_text_view);
        actionButton = findViewById(R.id.reward_action_button);
        actionButton.setOnClickListener(v -> {
            StellarRewards.Model.Reward reward = shown.getReward();
            // Reads shown, so it depends on a load having succeeded; the dialog gets the embedded
            // item together with its id.
            ChallengeDialogs.showChallenge(this, false, 8146, reward.getEmbedded().getId(), false, reward.getEmbedded());
        });
        refreshController = new RefreshController(this::loadRedemption);
        loadRedemption();
    }

    private void loadRedemption() {
        StellarRewards.getRedemption(getIntent().getIntExtra("REDEMPTION_ID", 0),
                new StellarRewards.RedemptionReceivedListener() {
                    @Override
                    public void success(StellarRewards.Model.Redemption data) {
                        if (isDestroyed() || data == null) {
                            return;
                        }
                        // A null shown marks the first load. It is set before either callback
                        // runs, so the callbacks can read it.
                        if (shown == null) {
                            shown = data;
                            onRedemptionLoaded(data);
                        } else {
                            shown = data;
                            onRedemptionResponse(data);
                        }
                    }

                    @Override
                    public void failure(String message) {
                        if (!isDestroyed()) {
                            DialogUtils.showMessage(RedemptionDetailsActivity.this, message);
                        }
                    }
                });
    }

    /** The redemption as first loaded. */
    protected void onRedemptionLoaded(StellarRewards.Model.Redemption redemption) {
        bindRedemption(redemption);
    }

    protected void bindRedemption(StellarRewards.Model.Redemption redemption) {
        // A redemption without a reward leaves the name and details views as they were; only the
        // status changes.
        if (redemption.getReward() != null) {
            ((TextView) findViewById(R.id.reward_name)).setText(redemption.getReward().getName());
            detailsTextView.setText(redemption.getReward().getDetails());
        }
        ((TextView) findViewById(R.id.redemption_status)).setText(getString(R.string.redemption_status,
                redemption.getStatus()));
        // Every bind hides the action again, including after each reload.
        setActionEnabled(false);
    }

    /** The redemption as reloaded (refreshRedemptions). */
    public void onRedemptionResponse(StellarRewards.Model.Redemption response) {
        // Empty in this class; overriding it is how a subclass hides any loading state when a
        // reload arrives.
        hideLoading();
        bindRedemption(response);
    }

    protected void setActionEnabled(boolean enabled) {
        actionButton.setEnabled(enabled);
        // GONE rather than INVISIBLE, so a disabled action takes no space in the layout.
        actionButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    protected void hideLoading() {
    }

    protected RefreshController getRefreshController() {
        return refreshController;
    }
}
