package com.prinevel.kslottery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import testsupport.Answers;

/**
 * Runs the app's screens as Android does: the launcher from the manifest, and each screen an
 * activity starts, found by its class or by the manifest's intent-filters.
 */
final class AppScreens {

    /** The started screens, so that they can be taken through the lifecycle Android gives them. */
    private static final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    private AppScreens() {
    }

    /**
     * The manifest's content providers, which Android creates at the app's start and Robolectric
     * doesn't: Firebase's, which starts Firebase from the app's settings. The screens of an
     * earlier start are forgotten.
     */
    static void startProviders() {
        Context app = RuntimeEnvironment.getApplication();
        screens.clear();
        for (FirebaseApp started : FirebaseApp.getApps(app)) {
            started.delete();
        }
        Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
    }

    /** The launcher activity, started with the intent a home screen sends. */
    static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        startProviders();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    static <A extends Activity> A start(Intent intent) {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (target == null) {
                throw new AssertionError("no screen handles " + intent);
            }
            name = target.activityInfo.name;
        }
        try {
            ActivityController<Activity> screen = Robolectric.buildActivity((Class<Activity>) Class.forName(name), new Intent(intent));
            screens.put(screen.setup().get(), screen);
            return (A) screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Pauses and stops the screen, as Android does when another screen covers it. */
    static void cover(Activity screen) {
        screens.get(screen).pause().stop();
    }

    /** Restarts and resumes a covered screen, as Android does when the screen over it closes. */
    static void uncover(Activity screen) {
        screens.get(screen).restart().resume();
    }

    /** Destroys a screen that was left, as Android does once it has finished. */
    static void destroy(Activity screen) {
        screens.remove(screen).pause().stop().destroy();
    }

    /** Recreates the screen, as a configuration change such as a rotation does. */
    @SuppressWarnings("unchecked")
    static <A extends Activity> A recreate(Activity screen) {
        ActivityController<?> recreated = screens.remove(screen).recreate();
        screens.put(recreated.get(), recreated);
        return (A) recreated.get();
    }

    /** Lets the screen's posted delays run for that long. */
    static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The next screen the activity (or the app, from its context) starts, once it has started one.
     * The system's permission questions, which Robolectric records as started screens, are passed over.
     */
    static Intent nextStarted(Activity from) {
        while (true) {
            Answers.until(() -> shadowOf(from).peekNextStartedActivity() != null);
            Intent next = shadowOf(from).getNextStartedActivity();
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                return next;
            }
        }
    }

    /** Starts the screen the activity goes to next. */
    static <A extends Activity> A follow(Activity from) {
        return start(nextStarted(from));
    }
}
