package app.common.navigation.intents;

import android.content.Context;

/**
 * The implicit actions that reach the app's screens and services: the package name followed by
 * ".action." and the target's name. The manifest's intent-filters name the same actions.
 */
public final class IntentActions {

    /** The offer id extra of the offer detail. */
    public static final String ARG_OFFER_ID = "OFFER_ID";

    private IntentActions() {
    }

    private static String action(Context context, String name) {
        return context.getPackageName() + ".action." + name;
    }

    public static final class Offers {

        private Offers() {
        }

        /** The offers list; extra "offers_list" holds the offers as a JSON array. */
        public static String getOffersListAction(Context context) {
            return action(context, "OFFERS_LIST");
        }

        public static String getOfferAction(Context context) {
            return action(context, "OFFER_DETAIL");
        }
    }

    public static final class Challenges {

        private Challenges() {
        }

        /** A challenge's detail; extra "CHALLENGE_ID". */
        public static String getChallengeAction(Context context) {
            return action(context, "CHALLENGE_DETAIL");
        }
    }

    public static final class Rewards {

        private Rewards() {
        }

        /** A reward's detail; extra "REWARD_ID". */
        public static String getRewardAction(Context context) {
            return action(context, "REWARD_DETAIL");
        }

        /** A redemption's detail; extra "REDEMPTION_ID". */
        public static String getRedemptionAction(Context context) {
            return action(context, "REDEMPTION_DETAIL");
        }

        /** The shipping address form a shipped reward asks for (for a result with the address). */
        public static String getShippingAction(Context context) {
            return action(context, "SHIPPING_DETAILS");
        }
    }

    public static final class Geofences {

        private Geofences() {
        }

        /** Starts GeofenceService, which registers the fences around the device (below API 21). */
        public static String getAction(Context context) {
            return action(context, "GEOFENCES");
        }

        /** Place fence transitions, for GeofenceTransitionsService. */
        public static String getTransitionAction(Context context) {
            return action(context, "GEOFENCE_TRANSITION");
        }

        /** Threshold fence transitions, for ThresholdTransitionsService. */
        public static String getThresholdAction(Context context) {
            return action(context, "GEOFENCE_THRESHOLD");
        }
    }
}
