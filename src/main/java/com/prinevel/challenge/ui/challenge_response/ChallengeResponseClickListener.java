/*
 * Click handler bound to an activity, a request code, a challenge and a response id; each click
 * starts the response intent from ChallengeDialogs so the activity receives its result.
 */
package com.prinevel.challenge.ui.challenge_response;

import android.app.Activity;
import android.view.View;

import com.prinevel.challenge.core.StellarChallenges;
import com.prinevel.challenge.ui.ChallengeDialogs;

/**
 * Opens the challenge's response screen for the result requestCode: a new response, or the
 * returned response responseId sent again.
 */
public class ChallengeResponseClickListener implements View.OnClickListener {

    private final Activity activity;
    private final int requestCode;
    private final StellarChallenges.Model.Challenge challenge;
    private final int responseId;

    public ChallengeResponseClickListener(Activity activity, int requestCode,
                                          StellarChallenges.Model.Challenge challenge, int responseId) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.challenge = challenge;
        this.responseId = responseId;
    }

    @Override
    public void onClick(View view) {
        // The last argument is the show-as-alert flag that AlertChallengeFragment passes through;
        // it is false here, and the outcome returns to the activity's onActivityResult under
        // requestCode.
        activity.startActivityForResult(ChallengeDialogs.responseIntent(activity, challenge, responseId, false),
                requestCode);
    }
}
