package stellar.kit.ui.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Tells the app's open screens that a push was shown, so a list of messages can refresh.
 */
public final class NotificationUtils {

    public static final String ACTION_NOTIFICATION_POSTED = "stellar.kit.action.NOTIFICATION_POSTED";

    private NotificationUtils() {
    }

    public static void onNotificationPosted(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_NOTIFICATION_POSTED));
    }
}
