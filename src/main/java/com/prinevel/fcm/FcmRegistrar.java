/*
 * register() checks the login state and the stored flag on the calling thread, then asks Firebase
 * for the instance id and token. On success it hands them to send(), which calls the platform on a
 * background thread. send() sets the flag only when registration returns a result. The success
 * listener is bound to the activity, so the Tasks API drops it when that activity stops.
 */
package com.prinevel.fcm;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.prinevel.corekit.models.StellarAuthentication;

import lib.kit.core.util.TokenStore;
import stellar.kit.core.util.PreferencesEditor;

/**
 * Sends the device's push token to the platform (api/devices) for the logged-in member, once:
 * "sentTokenToServer" records it, and a new token (StellarFCMListenerService.onNewToken) clears it.
 */
public final class FcmRegistrar {

    /**
     * This is a package-visible preference key. While it is true, register() returns at once.
     */
    static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    private FcmRegistrar() {
    }

    public static void register(Activity activity) {
        // The background thread keeps only the application context, never the activity.
        Context context = activity.getApplicationContext();
        if (!TokenStore.isLoggedIn() || new PreferencesEditor(context).getBoolean(SENT_TOKEN_TO_SERVER, false)) {
            return;
        }
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(activity,
                result -> send(context, TokenStore.getAccessToken(), result.getId(), result.getToken()));
    }

    private static void send(Context context, String accessToken, String deviceId, String pushToken) {
        // The platform call runs on its own named thread instead of the thread that delivered the
        // Firebase result.
        new Thread(() -> {
            // A null result leaves the flag unset, so the next register() call tries again.
            if (new StellarAuthentication.Controller().registerGcmId(accessToken, deviceId, pushToken) != null) {
                PreferencesEditor preferences = new PreferencesEditor(context);
                preferences.put(SENT_TOKEN_TO_SERVER, true);
                preferences.save();
            }
        }, "FcmRegistrar").start();
    }
}
