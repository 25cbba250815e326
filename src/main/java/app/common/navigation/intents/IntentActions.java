package app.common.navigation.intents;

import android.content.Context;

/**
 * Actions of the screens that show one challenge, reward or offer; the app's manifest names the
 * screen for each.
 */
public final class IntentActions {

    public static final String ARG_OFFER_ID = "OFFER_ID";

    private IntentActions() {
    }

    public static final class Challenges {
        public static String getChallengeAction(Context context) {
            return context.getPackageName() + ".action.ChallengeDetail";
        }
    }

    public static final class Rewards {
        public static String getRewardAction(Context context) {
            return context.getPackageName() + ".action.RewardDetail";
        }
    }

    public static final class Offers {
        public static String getOfferAction(Context context) {
            return context.getPackageName() + ".action.OfferDetail";
        }
    }
}
