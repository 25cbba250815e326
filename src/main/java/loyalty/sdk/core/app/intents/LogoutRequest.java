package loyalty.sdk.core.app.intents;

import android.app.Activity;

/**
 * A member's request to log out, made on a screen: the application base revokes the session and
 * leaves that screen for the login screen.
 */
public class LogoutRequest {

    private final Activity activity;

    private LogoutRequest(Activity activity) {
        this.activity = activity;
    }

    public static LogoutRequest create(Activity activity) {
        return new LogoutRequest(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
