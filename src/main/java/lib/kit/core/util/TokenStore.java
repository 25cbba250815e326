package lib.kit.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import com.prinevel.corekit.models.StellarModule;

/**
 * The member's session: the tokens of the last login and whether the member must choose a new
 * password. Kept in the "stellar_session" preferences of the context the network core was
 * initialized with.
 */
public final class TokenStore {

    private static final String FILE = "stellar_session";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String PASSWORD_RESET_REQUIRED = "password_reset_required";

    private TokenStore() {
    }

    public static String getAccessToken() {
        return preferences().getString(ACCESS_TOKEN, null);
    }

    public static boolean isLoggedIn() {
        String token = getAccessToken();
        return token != null && !token.isEmpty();
    }

    public static void setTokens(String accessToken, String refreshToken) {
        preferences().edit().putString(ACCESS_TOKEN, accessToken).putString(REFRESH_TOKEN, refreshToken).apply();
    }

    public static boolean isPasswordResetRequired() {
        return preferences().getBoolean(PASSWORD_RESET_REQUIRED, false);
    }

    public static void setPasswordResetRequired(boolean required) {
        preferences().edit().putBoolean(PASSWORD_RESET_REQUIRED, required).apply();
    }

    public static void clearSession() {
        preferences().edit().clear().apply();
    }

    private static SharedPreferences preferences() {
        return StellarModule.Controller.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Pushes are shown to a logged-in member whose device lets the app post notifications.
     */
    public static boolean areNotificationsEnabled(Context context) {
        return isLoggedIn() && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Whether a member is logged in, read through the caller's context. */
    public static boolean isLoggedIn(Context context) {
        String token = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE)
                .getString(ACCESS_TOKEN, null);
        return token != null && !token.isEmpty();
    }
}
