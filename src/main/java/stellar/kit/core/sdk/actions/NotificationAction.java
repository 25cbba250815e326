package stellar.kit.core.sdk.actions;

import android.content.Context;

/**
 * The action of the screen that lists the member's messages; the app's manifest names it.
 */
public final class NotificationAction {

    private NotificationAction() {
    }

    public static String getAction(Context context) {
        return context.getPackageName() + ".action.Notifications";
    }
}
