/*
 * Shows a splash layout for a fixed delay while a referral code is read from the launch intent,
 * then sends the member to the login screen or, when a stored login exists, fetches the member
 * summary to choose between the main screen and login. Three flags coordinate the delayed routing
 * with the lifecycle: delayEnded records that the timer fired, stopped holds routing while the
 * screen is not visible, and navigated makes the routing happen at most once. A summary that needs
 * email confirmation, or a summary failure, clears the session and falls back to login.
 */
package com.prinevel.kslottery;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.talrotia.PlayOnKS.R;
import com.prinevel.referral.core.StellarReferralUtils;
import com.prinevel.summary.core.StellarSummary;

import lib.kit.core.util.TokenStore;
import lib.shared.common.session.LoadingIndicator;
import platform.core.common.dialog.DialogUtils;

public class SplashActivity extends Activity {
    /**
     * The wait, in milliseconds, before the timer posted in onCreate tries to route.
     */
    private static int splashDelayMillis = 2500;
    private boolean navigated = false;
    private boolean stopped = false;
    private boolean delayEnded = false;

    /**
     * An implementation of a member summary listener
     */
    private StellarSummary.SummaryReceivedListener summaryListener = new StellarSummary.SummaryReceivedListener() {
        @Override
        public void success(StellarSummary.Model.Summary summary) {
            // A missing summary or missing member counts as no confirmation needed, so only an
            // explicit confirmation requirement sends the member back to login.
            boolean goToMain = summary == null || summary.getMember() == null || !summary.getMember().isEmailConfirmationRequired();
            if (goToMain) {
                finish();
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            } else {
                TokenStore.clearSession();
                goToLogin();
            }
        }

        @Override
        public void failure(String error) {
            // On failure the member must dismiss the error dialog with OK before the session is
            // cleared and login opens.
            DialogUtils.show(SplashActivity.this, getString(R.string.login), error, getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    TokenStore.clearSession();
                    goToLogin();
                }
            });
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        LoadingIndicator.setVisible(true);
        StellarReferralUtils.checkCode(this, getIntent());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Recorded even when routing is held, so that onStart can route later.
                delayEnded = true;
                // Example: if the member pressed Home at 1 s, the timer fires at 2.5 s with
                // stopped true and does nothing, and routing waits for the next onStart.
                if (!navigated && !stopped) {
                    proceedToNextScreen();
                }
            }
        }, splashDelayMillis);
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        // A splash left with Home during its delay routes once the member comes back to it.
        if (delayEnded && !navigated) {
            proceedToNextScreen();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left during its delay (Back) routes nowhere when the delay ends.
        navigated = true;
    }

    /**
     * Called when the splash delay has elapsed.
     */
    private void proceedToNextScreen() {
        // Set first so neither the timer nor onStart can route a second time.
        navigated = true;
        LoadingIndicator.setVisible(false);

        // A stored login needs a summary before the next screen is known; without one, login opens
        // at once.
        if (TokenStore.isLoggedIn(getApplicationContext())) {
            StellarSummary.refreshSummary(summaryListener);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            finish();
            startActivity(intent);
        }
        // The transition override is applied on both branches, including the one that waits for
        // the summary.
        overridePendingTransition(0, R.anim.stellar_fade_out);
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        finish();
        startActivity(intent);
    }

}
