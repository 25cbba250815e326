package com.prinevel.challenge.ui;

import android.os.Bundle;

import com.talrotia.PlayOnKS.R;

import sdk.loyalty.ui.activity.BaseActivity;

/**
 * A response screen that shows its response fragment in placeholder_view.
 */
public abstract class ChallengeBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stellar_activity_challenge);
    }

    @Override
    public int getScreenNameResId() {
        return R.string.screen_challenge_response;
    }
}
