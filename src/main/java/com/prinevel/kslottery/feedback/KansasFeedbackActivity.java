/*
 * onCreate sets the layout and shows the up arrow. onSupportNavigateUp closes the screen by
 * finishing it. getScreenNameResId reports the screen's name resource.
 */
package com.prinevel.kslottery.feedback;

import android.os.Bundle;

import com.talrotia.PlayOnKS.R;

import sdk.loyalty.ui.activity.BaseActivity;

/**
 * Contact us: the screen of the contact form (reached by the ContactUsIntents action).
 */
public class KansasFeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kansas_activity_feedback);
        // The action bar can be absent, e.g. under a theme without one, so it is checked before
        // use.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public int getScreenNameResId() {
        return R.string.screen_contact_us;
    }
}
