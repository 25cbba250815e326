/*
 * Counts started activities to notice the app coming back to the foreground, and remembers the
 * last resumed activity. start() registers a single instance and replaces any earlier one. After
 * that the platform's lifecycle callbacks drive everything: started and stopped move the count,
 * while resumed and paused update the current activity and go on to the optional listener.
 */
package stellar.kit.core.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Knows the activity in front and when the app comes back to the foreground. The application
 * base starts it; before that getInstance() is null.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public interface LifecycleListener {
        void onActivityPaused(Activity activity);

        void onActivityResumed(Activity activity);
    }

    public interface UpgradeCheckListener {
        void onUpgradeCheck();
    }

    private static ActivityTracker instance;

    private final LifecycleListener lifecycleListener;
    private final Runnable onAppResumed;
    private Activity currentActivity;
    /**
     * Activities started but not yet stopped; zero means none is visible.
     */
    private int startedActivities;

    private ActivityTracker(LifecycleListener lifecycleListener, Runnable onAppResumed) {
        this.lifecycleListener = lifecycleListener;
        this.onAppResumed = onAppResumed;
    }

    /**
     * Registers the tracker with the application; onAppResumed runs each time the first
     * activity of the app starts again.
     */
    public static void start(Application application, LifecycleListener lifecycleListener, Runnable onAppResumed) {
        // The replaced instance is unregistered so it stops counting and cannot run its own
        // onAppResumed alongside the new one.
        if (instance != null) {
            application.unregisterActivityLifecycleCallbacks(instance);
        }
        instance = new ActivityTracker(lifecycleListener, onAppResumed);
        application.registerActivityLifecycleCallbacks(instance);
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old count, so going from 0 to 1 runs onAppResumed but 1
        // to 2 does not. onAppResumed must not be null here.
        if (startedActivities++ == 0) {
            onAppResumed.run();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        if (lifecycleListener != null) {
            lifecycleListener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (lifecycleListener != null) {
            lifecycleListener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero, so a stop with no matching start cannot push the count negative and
        // delay the next onAppResumed.
        startedActivities = Math.max(0, startedActivities - 1);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A newer activity may already be resumed when an older one is destroyed, so only a
        // matching activity is cleared.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
