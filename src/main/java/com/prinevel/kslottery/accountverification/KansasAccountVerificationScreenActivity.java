/*
 * Shows a verification screen whose header is built from the "email" extra of the launching
 * intent. Both the back button and the go-back handler leave through launchLoginActivity, which
 * uses FLAG_ACTIVITY_CLEAR_TOP so activities above an existing login instance are removed instead
 * of a new copy being stacked. Registration is reported to the screen tracker only on first
 * creation.
 */
package com.prinevel.kslottery.accountverification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrotia.PlayOnKS.R;
import com.prinevel.kslottery.LoginActivity;

import sdk.loyalty.core.support.analytics.ScreenTracker;
import sdk.loyalty.ui.activity.BaseActivity;
import stellar.sdk.core.features.challenges.views.ChallengesView;

public class KansasAccountVerificationScreenActivity extends BaseActivity implements ChallengesView {
    private String email;
    private void launchLoginActivity(){
        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(i);
    }

    @Override
    public void onBackPressed(){
        launchLoginActivity();
    }

    @Override
    public int getScreenNameResId() {
        return R.string.screen_account_verification;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kansas_account_verification_activity);
        // Requires the launching intent to carry extras; getExtras() returns null otherwise and
        // this line throws.
        email = getIntent().getExtras().getString("email");
        ((TextView) this.findViewById(R.id.header)).setText(getResources().getString(R.string.account_verification_header, email));

        // Tracked once: a recreation after a configuration change has saved state.
        if (savedInstanceState == null) {
            ScreenTracker.trackRegistration();
        }
    }

    public void onGoBackActivity(View view) {
        launchLoginActivity();
    }
}
