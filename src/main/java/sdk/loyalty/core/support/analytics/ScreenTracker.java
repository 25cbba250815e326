package sdk.loyalty.core.support.analytics;

import android.app.Activity;

import lib.kit.core.util.DebugLog;

/**
 * The app's analytics events: screens viewed (by their screen-name string) and completed
 * registrations. They go to the debug log.
 */
public final class ScreenTracker {

    private static final String TAG = "ScreenTracker";

    private ScreenTracker() {
    }

    public static void trackScreen(Activity activity, int screenRes) {
        DebugLog.log(TAG, "screen: " + activity.getString(screenRes));
    }

    public static void trackRegistration() {
        DebugLog.log(TAG, "registration");
    }
}
