package com.prinevel.challenge.ui;

import android.os.Bundle;

import com.talrotia.PlayOnKS.R;

import sdk.loyalty.ui.activity.BaseActivity;

/**
 * A response screen that shows its response fragment in placeholder_view. Opened as an alert
 * ("show_as_alert"), it can only be left through its result.
 */
public abstract class ChallengeBaseActivity extends BaseActivity {

    private boolean showAsAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stellar_activity_challenge);
        showAsAlert = getIntent().getBooleanExtra("show_as_alert", false);
    }

    @Override
    public void onBackPressed() {
        if (!showAsAlert) {
            super.onBackPressed();
        }
    }

    @Override
    public int getScreenNameResId() {
        return R.string.screen_challenge_response;
    }
}
