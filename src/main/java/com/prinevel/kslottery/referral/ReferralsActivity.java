/*
 * Shows the referrals screen. It inflates the layout, makes the toolbar the action bar with an up
 * arrow, and on first creation places a new ReferralsFragment in the fragment container.
 */
package com.prinevel.kslottery.referral;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.talrotia.PlayOnKS.R;

import sdk.loyalty.ui.activity.BaseActivity;

public class ReferralsActivity extends BaseActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kansas_activity_referrals);

        toolbar = findViewById(R.id.toolbar);
        // The layout may have no toolbar; in that case no action bar is set and the up arrow is
        // skipped.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        // A recreated screen gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The fragment goes into the fragment_container view, so the layout must have that id.
            transaction.add(R.id.fragment_container, ReferralsFragment.newInstance());
            transaction.commit();
        }
    }

}
