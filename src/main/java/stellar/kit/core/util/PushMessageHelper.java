package stellar.kit.core.util;

import android.content.Context;
import android.content.Intent;

import com.prinevel.corekit.models.StellarModule;
import com.prinevel.corekit.models.StellarTracking;
import com.prinevel.corekit.models.responses.StellarSuccessResponse;

import java.util.Locale;

import app.common.navigation.intents.IntentActions;
import lib.kit.core.util.TokenStore;
import stellar.kit.core.sdk.actions.NotificationAction;

/**
 * Push messages: the screen a push opens, chosen by its type, and what the member did with it,
 * reported to the platform as the message's tracking.
 */
public final class PushMessageHelper {

    public static final String MESSAGE_RESPONSE_ID = "MESSAGE_RESPONSE_ID";

    private PushMessageHelper() {
    }

    /**
     * The screen of the push's subject: a challenge, a reward (or award) or an offer with its id;
     * any other type opens the member's messages.
     */
    public static Intent createIntent(Context context, String type, int id, int messageResponseId) {
        Intent intent;
        switch (type == null ? "" : type.toLowerCase(Locale.US)) {
            case "challenge":
                intent = new Intent(IntentActions.Challenges.getChallengeAction(context)).putExtra("CHALLENGE_ID", id);
                break;
            case "reward":
            case "award":
                intent = new Intent(IntentActions.Rewards.getRewardAction(context)).putExtra("REWARD_ID", id);
                break;
            case "offer":
            case "offerresponse":
                intent = new Intent(IntentActions.Offers.getOfferAction(context)).putExtra(IntentActions.ARG_OFFER_ID, id);
                break;
            default:
                intent = new Intent(NotificationAction.getAction(context));
        }
        if (messageResponseId > 0) {
            intent.putExtra(MESSAGE_RESPONSE_ID, messageResponseId);
        }
        return intent.setPackage(context.getPackageName());
    }

    public static void trackReceived(int messageResponseId, int timestamp, Context context) {
        trackStatus(messageResponseId, context, "received");
    }

    /**
     * Reports the status ("received", "opened") of the member's message; pushes without a message
     * and logged-out members report nothing.
     */
    public static void trackStatus(int messageResponseId, Context context, String status) {
        if (messageResponseId <= 0 || !TokenStore.isLoggedIn()) {
            return;
        }
        new StellarTracking.Controller().trackMessage(TokenStore.getAccessToken(), messageResponseId, status,
                new StellarModule.Listener<StellarSuccessResponse>() {
                    @Override
                    public void success(StellarSuccessResponse response) {
                    }

                    @Override
                    public void failure(String message) {
                    }
                });
    }
}
