/*
 * The submit path shared by every response screen. A progress dialog is shown, the fields are
 * copied, and the platform's retry is called when responseId is positive, or its plain respond
 * otherwise. Both success paths dismiss the progress dialog, build the message with
 * ChallengeDialogs and pass it to showResult; both failure paths go to fail. The activity passed
 * in is the one that gets the result and is finished, so callers pass the response screen itself.
 */
package com.prinevel.challenge.ui.challenge_response;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.prinevel.challenge.core.StellarChallenges;
import com.prinevel.challenge.ui.ChallengeDialogs;
import com.talrotia.PlayOnKS.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a response screen's answer (a new response, or the returned response responseId again),
 * then shows the result; its OK closes the screen with RESULT_OK and "respondable". A failure is
 * shown and the screen stays for another try.
 */
public final class ResponseSubmitter {

    private ResponseSubmitter() {
    }

    public static void submit(final Activity activity, final StellarChallenges.Model.Challenge challenge,
                              int responseId, Map<String, String> fields) {
        final ProgressDialog progress = ProgressDialog.show(activity, null,
                activity.getString(R.string.challenge_response_progress_message));
        // The copy means a caller's immutable map, such as Collections.singletonMap, is not handed
        // on as is; null fields send an empty map.
        Map<String, String> data = fields == null ? new HashMap<>() : new HashMap<>(fields);
        // Only ids above zero name a returned response; the -1 that screens use when no
        // "ResponseId" is given, and 0, both mean a new response.
        if (responseId > 0) {
            StellarChallenges.retryResponse(challenge.getId(), responseId, data,
                    new StellarChallenges.RetryChallengeResponseListener() {
                        @Override
                        public void success(StellarChallenges.Model.RetryChallengeResponse response) {
                            progress.dismiss();
                            showResult(activity, response.isRespondable(),
                                    ChallengeDialogs.buildResultMessage(activity, challenge, response));
                        }

                        @Override
                        public void failure(String message) {
                            fail(activity, progress, message);
                        }
                    });
        } else {
            StellarChallenges.respond(challenge.getId(), data, new StellarChallenges.ChallengeResponseListener() {
                @Override
                public void success(StellarChallenges.Model.ChallengeResponse response) {
                    progress.dismiss();
                    showResult(activity, response.isRespondable(),
                            ChallengeDialogs.buildResultMessage(activity, challenge, response));
                }

                @Override
                public void failure(String message) {
                    fail(activity, progress, message);
                }
            });
        }
    }

    private static void showResult(Activity activity, boolean respondable, String message) {
        // A screen that closed while the request ran gets neither a result nor a dialog.
        if (activity.isFinishing()) {
            return;
        }
        // The result is set before the dialog shows, so RESULT_OK with "respondable" is already in
        // place whenever the screen finishes; AlertChallengeFragment reacts to RESULT_OK by
        // looking for the next pending alert.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("respondable", respondable));
        ChallengeDialogs.show(activity, activity.getString(R.string.challenge_response_title), message,
                activity.getString(R.string.ok), (dialog, which) -> activity.finish(), false, true);
    }

    private static void fail(Activity activity, ProgressDialog progress, String message) {
        // The progress dialog is dismissed even when the activity is finishing, unlike the failure
        // dialog, which is shown only on a live screen.
        progress.dismiss();
        if (!activity.isFinishing()) {
            ChallengeDialogs.show(activity, activity.getString(R.string.challenge_response_failure_title), message, true);
        }
    }
}
