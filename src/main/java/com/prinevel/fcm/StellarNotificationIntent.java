/*
 * Started service behind each posted notification. It reads the extras that
 * StellarFCMListenerService put on the intent, lowers the stored badge count, records the message
 * as opened, and launches the chosen screen with its parent back stack.
 */
package com.prinevel.fcm;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import androidx.core.app.TaskStackBuilder;

import stellar.kit.core.sdk.actions.NotificationAction;
import stellar.kit.core.util.PreferencesEditor;
import stellar.kit.core.util.PushMessageHelper;

public class StellarNotificationIntent extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void launchFromNotification(String type, String message, int notifId, int awardId, int messageResponseID) {
        // When the listener service returns no intent, this falls back to an intent for the
        // NotificationAction action that carries the response id.
        Intent i = StellarFCMListenerService.getNotificationIntent(getApplicationContext(), type, notifId, messageResponseID);
        if (i == null) {
            i = new Intent();
            i.setAction(NotificationAction.getAction(getApplicationContext()));
            i.putExtra("MESSAGE_RESPONSE_ID", messageResponseID);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only positive award ids are attached, so the -1 from StellarFCMListenerService adds
        // nothing.
        if(awardId > 0)
        {
            i.putExtra("AWARD_ID", awardId);
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.getApplicationContext());
        stackBuilder.addNextIntentWithParentStack(i);
        // FLAG_CANCEL_CURRENT with request code 0 replaces any pending intent left from an earlier
        // tap, so the new extras are used.
        PendingIntent pI = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try {
            // The badge update and "opened" tracking run before send, so they still happen if send
            // throws CanceledException.
            decrementBadgeCount();
            PushMessageHelper.trackStatus(messageResponseID, this.getApplicationContext(), "opened");

            pI.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String type = intent.getStringExtra("notif_type_key");
            // Missing extras become empty strings or 0 before launching.
            type = (type == null) ? "" : type;
            String message = intent.getStringExtra("notif_message_key");
            message = (message != null) ? message : "";
            int notifId = intent.getIntExtra("notif_id_key", 0);
            int awdId = intent.getIntExtra("notif_award_id_key", 0);
            int messageResponseID = intent.getIntExtra("notif_message_response_id_key", 0);
            launchFromNotification(type, message, notifId, awdId, messageResponseID);
        }
        // START_STICKY lets the system restart the service with a null intent; the null check
        // above skips that case.
        return Service.START_STICKY;
    }

    private void decrementBadgeCount()
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String badgeCount = settings.getString("badge_count", "");
        try {
            // Example: a stored "3" becomes "2", and "1" removes the key. An empty or non-numeric
            // value throws, and the count is left unchanged.
            int b = Integer.parseInt(badgeCount);
            b--;

            PreferencesEditor prefs = new PreferencesEditor(getApplicationContext());
            if (b > 0) {
                prefs.put("badge_count", String.valueOf(b));
                prefs.save();
            } else {
                prefs.remove("badge_count");
                prefs.save();
            }
        } catch (Exception e) {}
    }
}
