package com.prinevel.challenge.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinevel.challenge.core.StellarChallenges;
import com.talrotia.PlayOnKS.R;

import app.common.navigation.intents.IntentActions;
import platform.core.common.dialog.DialogUtils;

/**
 * Opens a challenge on the screen that fits its response type, and the messages and dialogs of
 * the response screens.
 */
public final class ChallengeDialogs {

    private ChallengeDialogs() {
    }

    /**
     * Opens the challenge: its details (showDetails), or straight its response screen, for the
     * result requestCode ("respondable" comes back). Without the challenge it is fetched by id
     * first. showAsAlert: the screen can only be left through its result.
     */
    public static void showChallenge(final Activity activity, final boolean showAsAlert, final int requestCode,
                                     final int challengeId, final boolean showDetails,
                                     StellarChallenges.Model.Challenge challenge) {
        if (challenge == null) {
            StellarChallenges.getChallenge(challengeId, new StellarChallenges.ChallengeReceivedListener() {
                @Override
                public void success(StellarChallenges.Model.Challenge data) {
                    showChallenge(activity, showAsAlert, requestCode, challengeId, showDetails, data);
                }

                @Override
                public void failure(String message) {
                    DialogUtils.showMessage(activity, activity.getString(R.string.error), message, true);
                }
            });
            return;
        }
        Intent intent = showDetails
                ? new Intent(IntentActions.Challenges.getChallengeAction(activity)).putExtra("CHALLENGE_ID", challengeId)
                : responseIntent(activity, challenge, -1, showAsAlert);
        activity.startActivityForResult(intent.setPackage(activity.getPackageName()), requestCode);
    }

    /**
     * The response screen's intent: its action (see {@link #screenFor}), the challenge as JSON in
     * "Challenge", "ResponseId" (-1 for a new response) and "show_as_alert".
     */
    public static Intent responseIntent(Context context, StellarChallenges.Model.Challenge challenge, int responseId,
                                        boolean showAsAlert) {
        return new Intent(context.getPackageName() + ".action.CHALLENGE_" + screenFor(challenge))
                .setPackage(context.getPackageName())
                .putExtra("Challenge", new Gson().toJson(challenge))
                .putExtra("ResponseId", responseId)
                .putExtra("show_as_alert", showAsAlert);
    }

    /**
     * The screen a challenge's response type (and subtype or platform) is answered on: a game is
     * an HTML game or a scratcher, a social-media challenge goes to its first platform's screen,
     * anything else to the generic response screen.
     */
    public static String screenFor(StellarChallenges.Model.Challenge challenge) {
        JsonObject setting = challenge.getResponseSettingJson();
        String type = challenge.getResponseType() == null ? "" : challenge.getResponseType();
        switch (type) {
            case "game":
                return "html_game".equals(text(setting.get("subtype"))) ? "JAVASCRIPT_GAME" : "SCRATCHER";
            case "multi_question":
                return "MULTI_QUESTION";
            case "update_profile":
                return "UPDATE_PROFILE";
            case "view_content":
                return "VIEW_CONTENT";
            case "social_media":
                JsonElement platforms = setting.get("platforms");
                String platform = platforms instanceof JsonArray && ((JsonArray) platforms).size() > 0
                        ? text(((JsonArray) platforms).get(0)) : "";
                if ("twitter".equals(platform) || "facebook".equals(platform) || "instagram".equals(platform)) {
                    return platform.toUpperCase(java.util.Locale.ROOT);
                }
                return "RESPONSE";
            default:
                return "RESPONSE";
        }
    }

    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    /**
     * The result of a response: the platform's message for it, else the challenge's, else a thank
     * you; then a reward won besides.
     */
    public static String buildResultMessage(Activity activity, StellarChallenges.Model.Challenge challenge,
                                            StellarChallenges.Model.ChallengeResponse response) {
        return resultMessage(activity, challenge, response, R.string.challenge_response_default_message);
    }

    public static String buildResultMessage(Activity activity, StellarChallenges.Model.Challenge challenge,
                                            StellarChallenges.Model.RetryChallengeResponse response) {
        return resultMessage(activity, challenge, response, R.string.challenge_retry_default_message);
    }

    private static String resultMessage(Activity activity, StellarChallenges.Model.Challenge challenge,
                                        StellarChallenges.Model.ChallengeResponse response, int defaultRes) {
        String message = response != null && !TextUtils.isEmpty(response.getResponseMessage())
                ? response.getResponseMessage()
                : challenge != null && !TextUtils.isEmpty(challenge.getResponseMessage())
                ? challenge.getResponseMessage() : activity.getString(defaultRes);
        if (response != null && response.getSecondaryReward() != null) {
            String reward = RewardFormatter.formatSecondaryReward(response.getSecondaryReward(), activity,
                    activity.getString(R.string.secondary_rewards_also_won));
            if (!reward.isEmpty()) {
                message = message + " " + reward;
            }
        }
        return message;
    }

    public static void show(Activity activity, String title, String message, boolean cancelable) {
        DialogUtils.showMessage(activity, title, message, cancelable);
    }

    /** html: the message is shown as HTML (the platform's messages may carry markup). */
    public static void show(Activity activity, String title, String message, String button,
                            DialogInterface.OnClickListener listener, boolean cancelable, boolean html) {
        DialogUtils.show(activity, title, message, button, listener, cancelable, html);
    }
}
