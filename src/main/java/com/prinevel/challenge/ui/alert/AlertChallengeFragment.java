package com.prinevel.challenge.ui.alert;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.prinevel.challenge.core.StellarChallenges;
import com.prinevel.challenge.ui.ChallengeDialogs;

import java.util.List;

import app.common.navigation.intents.IntentActions;

/**
 * Headless: asks the platform for the member's pending alert challenges and opens them one after
 * the other, until none is pending; then, or on an error, tells the host (an
 * AlertChallengeListener activity or parent fragment).
 */
public class AlertChallengeFragment extends Fragment {

    static final int REQUEST_ALERT_CHALLENGE = 8144;

    private boolean checking;
    private boolean showAsAlert;
    private boolean showDetails;

    public boolean isChecking() {
        return checking;
    }

    /**
     * showAsAlert: the challenge's screen can only be left through its result; showDetails: the
     * challenge's details are opened instead of its response screen.
     */
    public void startChecking(boolean showAsAlert, boolean showDetails) {
        this.showAsAlert = showAsAlert;
        this.showDetails = showDetails;
        checking = true;
        StellarChallenges.getAlertChallenges(new StellarChallenges.AlertChallengesReceivedListener() {
            @Override
            public void success(List<StellarChallenges.Model.Challenge> challenges) {
                if (!isAdded()) {
                    checking = false;
                } else if (challenges == null || challenges.isEmpty()) {
                    done();
                } else {
                    StellarChallenges.Model.Challenge challenge = challenges.get(0);
                    Intent intent = showDetails ? new Intent(IntentActions.Challenges.getChallengeAction(requireContext()))
                            .setPackage(requireContext().getPackageName())
                            .putExtra("CHALLENGE_ID", challenge.getId())
                            : ChallengeDialogs.responseIntent(requireContext(), challenge, -1, showAsAlert);
                    startActivityForResult(intent, REQUEST_ALERT_CHALLENGE);
                }
            }

            @Override
            public void failure(String message) {
                checking = false;
                AlertChallengeListener listener = listener();
                if (listener != null) {
                    listener.onAlertChallengeError(message);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ALERT_CHALLENGE) {
            return;
        }
        // an answered alert is no longer pending: look for the next one; one left unanswered stays for later
        if (resultCode == Activity.RESULT_OK) {
            startChecking(showAsAlert, showDetails);
        } else {
            done();
        }
    }

    private void done() {
        checking = false;
        AlertChallengeListener listener = listener();
        if (listener != null) {
            listener.onAlertChallengeDone();
        }
    }

    private AlertChallengeListener listener() {
        if (getParentFragment() instanceof AlertChallengeListener) {
            return (AlertChallengeListener) getParentFragment();
        }
        return getActivity() instanceof AlertChallengeListener ? (AlertChallengeListener) getActivity() : null;
    }
}
