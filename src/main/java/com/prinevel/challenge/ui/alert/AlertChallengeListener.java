package com.prinevel.challenge.ui.alert;

/**
 * Told by AlertChallengeFragment when no alert challenge is pending any more, or when the check
 * failed.
 */
public interface AlertChallengeListener {
    void onAlertChallengeDone();

    void onAlertChallengeError(String error);
}
