/*
 * Receives Firebase data messages, turns each one into a system notification when notifications
 * are enabled, and stores the latest badge count. onMessageReceived reads the payload fields and
 * passes them through queueNotification and createNotification to postNotification.
 * postNotification builds a one-shot service intent to StellarNotificationIntent carrying those
 * fields as extras, then posts the notification on a low-importance channel. When the notification
 * is tapped, that service starts and calls the static getNotificationIntent here to choose what to
 * open. onNewToken resets the SENT_TOKEN_TO_SERVER flag for each new registration token.
 */
package com.prinevel.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talrotia.PlayOnKS.R;

import lib.kit.core.util.TokenStore;
import stellar.kit.core.util.PreferencesEditor;
import stellar.kit.core.util.PushMessageHelper;
import stellar.kit.ui.util.NotificationUtils;

import java.util.Map;

public class StellarFCMListenerService extends FirebaseMessagingService {

    private static final String TAG = StellarFCMListenerService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // The collapse key is used as the notification title, and also as the type when the
        // payload has no type.
        String fullMessage = remoteMessage.getCollapseKey();
        String message = data.get("message");
        String notifType = data.get("type");
        String badgeCount = data.get("badge");
        String id = data.get("id");
        int notifId = Integer.parseInt((id != null) ? id : "0");

        String message_response_id = data.get("message_response_id");
        int messageResponseID = 0;
        try
        {
            // A missing or non-numeric response id falls back to 0. With 0, postNotification uses
            // a time-based notification id instead.
            messageResponseID = Integer.parseInt(message_response_id != null ? message_response_id : "0");
        } catch (Exception e) {}

        Log.d(TAG, String.format("From: %s", remoteMessage.getFrom()));
        Log.d(TAG, "Type: " + notifType);
        Log.d(TAG, "Message: " + message);
        Log.d(TAG, "Badge: " + badgeCount);
        Log.d(TAG, "Message Response ID: " + messageResponseID);

        getResources().getBoolean(R.bool.offer_url_detail);

        if(TokenStore.areNotificationsEnabled(getApplicationContext()))
        {
            if(TextUtils.isEmpty(notifType))
            {
                notifType = fullMessage;
            }
            queueNotification(notifType, message, notifId, fullMessage, messageResponseID);
        }

        // The badge count is saved even when notifications are disabled. StellarNotificationIntent
        // lowers it when a notification is opened.
        PreferencesEditor prefs = new PreferencesEditor(getApplicationContext());
        prefs.put("badge_count", badgeCount);
        prefs.save();
    }

    protected Bitmap getLargeIcon() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.large_app_icon);
    }

    protected int getSmallIcon() {
        // API levels below 21 get small_notif_icon; newer levels get the white variant.
        if (android.os.Build.VERSION.SDK_INT < 21)
            return R.drawable.small_notif_icon;
        else
            return R.drawable.small_notif_icon_white;
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.i(TAG, "new token received");
        PreferencesEditor prefs = new PreferencesEditor(this);
        prefs.put(FcmRegistrar.SENT_TOKEN_TO_SERVER, false);
        prefs.save();
    }

    private void queueNotification(String type, String message, int id, String title, int messageResponseID) {
        // The award id on this path is always -1. StellarNotificationIntent attaches award ids
        // only when they are above 0.
        createNotification(type, message, id, -1, title, messageResponseID);
    }

    private void createNotification(String type, String message, int id, int awardId, String title, int messageResponseID) {
        postNotification(null, type, message, id, awardId, title, messageResponseID);
    }

    @SuppressWarnings("ConstantConditions")
    protected void postNotification(Intent notificationIntent, String type, String message,
                                    int id, int awardId, String title, int messageResponseID) {
        final Intent i = new Intent(this, StellarNotificationIntent.class);
        i.putExtra("notif_type_key", type);
        i.putExtra("notif_message_key", message);
        i.putExtra("notif_id_key", id);
        i.putExtra("notif_award_id_key", awardId);
        i.putExtra("notif_message_response_id_key", messageResponseID);
        // The type serves as title when the title is empty. For example, an empty collapse key
        // with type "offer" gives the title "offer".
        title = (!TextUtils.isEmpty(title)) ? title : type;

        // The current time cast to int is the request code, so each notification gets its own
        // PendingIntent and its extras are not merged into an earlier one. FLAG_ONE_SHOT lets it
        // fire once, and FLAG_IMMUTABLE marks it unchangeable, which newer Android versions
        // require.
        PendingIntent pi = PendingIntent.getService(this, (int) System.currentTimeMillis(),
                i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        if (pi != null) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String channelId = getString(R.string.stellar_notifications_channel_id);
            String channelName = getString(R.string.stellar_notifications_channel_name);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels are needed from Android O onward. Creating a channel that already
                // exists with the same id keeps the user's settings for it.
                mNotificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName,
                    android.app.NotificationManager.IMPORTANCE_LOW));
            }

            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(getSmallIcon())
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.notif_accent_color))
                    .setContentTitle(title)
                    .setContentText(message);

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(message);
            mBuilder.setStyle(bigTextStyle);

            mBuilder.setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pi);

            // The large icon is only shown when the resources enable it.
            if (getResources().getBoolean(R.bool.notif_support_large_icon)) {
            	mBuilder.setLargeIcon(getLargeIcon());
            }

            PushMessageHelper.trackReceived(messageResponseID, (int) System.currentTimeMillis(), getApplicationContext());

            // A nonzero response id becomes the notification id, so a later push with the same id
            // replaces the earlier notification. Otherwise the time in milliseconds, truncated to
            // int, is used.
            mNotificationManager.notify(messageResponseID != 0 ? messageResponseID : (int) System.currentTimeMillis(), mBuilder.build());

            NotificationUtils.onNotificationPosted(this);
        }
    }

    /**
     * Chooses what a tapped notification opens. With offer_url_detail on, it returns an intent
     * carrying the response id. Otherwise it returns an intent with response id 0, but only for a
     * nonempty type; an empty type returns null, and the caller then uses its fallback action.
     */
    public static Intent getNotificationIntent(Context context, String type, int id, int messageReponseID) {
        if (context.getResources().getBoolean(R.bool.offer_url_detail)) {
            return PushMessageHelper.createIntent(context, type, id, messageReponseID);
        } else {
            if (!TextUtils.isEmpty(type)) {
                return PushMessageHelper.createIntent(context, type, id, 0);
            }
        }
        return null;
    }

}
