package com.prinevel.rewards.ui.redeem;

import android.app.ProgressDialog;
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

import platform.core.common.dialog.DialogUtils;
import sdk.loyalty.ui.activity.BaseActivity;

/**
 * A reward (extra REWARD_ID): what it is, its options, and the button that redeems or enters it.
 */
public class RedeemDetailsActivity extends BaseActivity {

    protected View rootView;
    protected StellarRewards.Model.Reward reward;
    protected ProgressDialog progressDialog;
    protected int awardCount;
    protected Button actionButton;

    private RefreshController refreshController;
    private StellarRewards.Model.RewardAttribute shownAttribute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stellar_activity_redeem_details);
        rootView = findViewById(R.id.reward_details_root);
        actionButton = findViewById(R.id.reward_action_button);
        actionButton.setOnClickListener(v -> respond());
        refreshController = new RefreshController(this::loadReward);
        loadReward();
    }

    private void loadReward() {
        StellarRewards.getReward(getIntent().getIntExtra("REWARD_ID", 0), new StellarRewards.RewardReceivedListener() {
            @Override
            public void success(StellarRewards.Model.Reward data) {
                if (!isDestroyed() && data != null) {
                    reward = data;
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

    private void respond() {
        Map<String, String> attributes = new HashMap<>();
        RadioGroup options = rootView.findViewById(R.id.options_radio_group);
        if (shownAttribute != null && options.getCheckedRadioButtonId() != View.NO_ID) {
            attributes.put(shownAttribute.getName(),
                    ((RadioButton) options.findViewById(options.getCheckedRadioButtonId())).getText().toString());
        }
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
        options.removeAllViews();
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
        setActionEnabled(reward.isRespondable());
        actionButton.setText(R.string.redeem);
    }

    public void onRewardResponse(StellarRewards.Model.RewardResponse response) {
        hideLoading();
        awardCount++;
        reward.setRespondable(response.isRewardRespondable());
        reward.setRespondableInfo(response.getRespondableInfo());
        bindReward(reward);
        getRefreshController().refreshMetrics();
    }

    protected void setActionEnabled(boolean enabled) {
        actionButton.setEnabled(enabled);
    }

    protected void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected RefreshController getRefreshController() {
        return refreshController;
    }
}
