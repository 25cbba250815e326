/*
 * Exercises the push path under Robolectric against a local server. A received data message
 * becomes a shown notification and a stored badge count. The notification's tap runs through the
 * intent service to the screen for the push type, and receipt and opening are both reported for
 * the message. Further tests map push types to target intents and swap the device-token lookup for
 * a fixed token, checking that the registrar sends each token once, as a stored flag records.
 */
package com.prinevel.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.RemoteMessage;
import com.prinevel.messages.ui.StellarMessagesActivity;
import com.prinevel.offers.ui.StellarOfferDetailActivity;
import com.talrotia.PlayOnKS.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.common.navigation.intents.IntentActions;
import lib.kit.core.util.TokenStore;
import stellar.kit.core.sdk.actions.NotificationAction;
import stellar.kit.core.util.PushMessageHelper;
import stubs.server.Store;
import testsupport.Answers;
import testsupport.ServerRule;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PushTest {

    /**
     * The device's answer to a push-token request, which Google Play services give on a device
     * and which Robolectric has no part for: the token FCM issued to this device.
     */
    @Implements(FirebaseInstanceId.class)
    public static class DeviceTokenShadow {
        /**
         * Returns an already completed task, so code waiting on the token gets this fixed result
         * without Play services.
         */
        @Implementation
        protected Task<InstanceIdResult> getInstanceId() {
            return Tasks.forResult(new InstanceIdResult() {
                @Override
                public String getId() {
                    return "device-1";
                }

                @Override
                public String getToken() {
                    return "fcm-token-1";
                }
            });
        }
    }

    /**
     * Each test reaches the local server's records through server.store() and gets a session
     * through server.logIn().
     */
    @Rule
    public final ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The "id" field, 7, is the subject the tap should open, and message_response_id ties the push
     * to the server notification whose tracking the test waits for.
     */
    private static RemoteMessage push(String type, String badge, int messageResponseId) {
        return new RemoteMessage.Builder("000000000000@gcm.googleapis.com")
                .setCollapseKey("New challenge")
                .addData("message", "A new challenge is waiting for you.")
                .addData("type", type)
                .addData("badge", badge)
                .addData("id", "7")
                .addData("message_response_id", String.valueOf(messageResponseId))
                .build();
    }

    private String badge() {
        return PreferenceManager.getDefaultSharedPreferences(app).getString("badge_count", null);
    }

    @Test
    public void aPushIsShownAndItsTapOpensItsSubjectAndIsTracked() {
        Store.Member member = server.logIn();
        int messageId = server.store().messaging.addNotification(member, "New challenge", "Play now").id;
        StellarFCMListenerService service = Robolectric.setupService(StellarFCMListenerService.class);
        service.onMessageReceived(push("challenge", "3", messageId));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New challenge", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new challenge is waiting for you.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("3", badge());
        // Receipt is reported to the server in the background, so the test waits for the
        // "received" record instead of checking at once.
        Answers.until(() -> member.trackedNotifications.contains(messageId + ":received"));

        // The pending intent is unwrapped to the intent it would send, and that intent is run
        // through the intent service as a tap would.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildService(StellarNotificationIntent.class, tap).create().startCommand(0, 1);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IntentActions.Challenges.getChallengeAction(app), opened.getAction());
        assertEquals(7, opened.getIntExtra("CHALLENGE_ID", 0));
        assertEquals(messageId, opened.getIntExtra(PushMessageHelper.MESSAGE_RESPONSE_ID, 0));
        // Opening the notification lowers the stored badge by one, from 3 to 2.
        assertEquals("2", badge());
        Answers.until(() -> member.trackedNotifications.contains(messageId + ":opened"));

        // With the session cleared, a new push still stores the badge 4, while the shown
        // notifications still number one.
        TokenStore.clearSession();
        service.onMessageReceived(push("challenge", "4", messageId));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals("4", badge());
    }

    /**
     * Intents are built from a type, an id and a message id; "Award" and "reward" both lead to the
     * reward screen with the id as REWARD_ID.
     */
    @Test
    public void thePushTargetFollowsTheType() {
        assertEquals(IntentActions.Rewards.getRewardAction(app),
                PushMessageHelper.createIntent(app, "Award", 5, 0).getAction());
        assertEquals(5, PushMessageHelper.createIntent(app, "reward", 5, 0).getIntExtra("REWARD_ID", 0));
        server.logIn();
        int offerId = server.store().places.addOffer(null).about("Free ticket", "One free ticket with any purchase").id;
        Intent offer = PushMessageHelper.createIntent(app, "offerresponse", offerId, 0);
        assertEquals(IntentActions.Offers.getOfferAction(app), offer.getAction());
        // A message id of 0 leaves the extra out entirely.
        assertFalse(offer.hasExtra(PushMessageHelper.MESSAGE_RESPONSE_ID));
        assertEquals(StellarOfferDetailActivity.class.getName(), offer.resolveActivity(app.getPackageManager()).getClassName());
        // The offer screen is started with the intent, and the test waits until the offer's name,
        // loaded from the server, is shown.
        TextView shown = Robolectric.buildActivity(StellarOfferDetailActivity.class, offer).setup().get()
                .findViewById(R.id.offer_name);
        Answers.until(() -> "Free ticket".contentEquals(shown.getText()));

        // A type with no screen of its own, here "post", falls back to the general notification
        // action, which resolves to the messages screen and keeps message id 12.
        Intent other = PushMessageHelper.createIntent(app, "post", 3, 12);
        assertEquals(NotificationAction.getAction(app), other.getAction());
        assertEquals(12, other.getIntExtra(PushMessageHelper.MESSAGE_RESPONSE_ID, 0));
        assertEquals(StellarMessagesActivity.class.getName(),
                other.resolveActivity(app.getPackageManager()).getClassName());
    }

    /**
     * Robolectric applies shadows only to instrumented classes, so the Firebase instance-id
     * package is listed for the token shadow to take effect.
     */
    @Test
    @Config(shadows = DeviceTokenShadow.class, instrumentedPackages = "com.google.firebase.iid")
    public void theRegistrarSendsTheDeviceTokenOnce() {
        // Apps left from earlier tests are deleted so a fresh default app is initialized for this
        // one.
        for (FirebaseApp started : FirebaseApp.getApps(app)) {
            started.delete();
        }
        FirebaseApp.initializeApp(app);
        Store.Member member = server.logIn();
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        FcmRegistrar.register(main);
        // The registrar records a successful send in "sentTokenToServer", so once it is true the
        // server holds the token under the device id.
        Answers.until(() -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
        assertEquals("fcm-token-1", member.devices.get("device-1"));

        member.devices.clear();
        // With the flag already set, a second call sends nothing, and the cleared device list
        // stays empty.
        FcmRegistrar.register(main);
        Answers.until(() -> true);
        assertTrue(member.devices.isEmpty());

        // A new token from FCM resets the flag to false, so the next registration is no longer
        // skipped.
        Robolectric.setupService(StellarFCMListenerService.class).onNewToken("fcm-token-2");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", true));
    }
}
