package com.prinevel.kslottery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import testsupport.Answers;

/**
 * Runs the app's screens as Android does: the launcher from the manifest, and each screen an
 * activity starts, found by its class or by the manifest's intent-filters.
 */
final class AppScreens {

    private AppScreens() {
    }

    /** The launcher activity, started with the intent a home screen sends. */
    static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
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
            return (A) Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the screen's posted delays run for that long. */
    static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next screen the activity (or the app, from its context) starts, once it has started one. */
    static Intent nextStarted(Activity from) {
        Answers.until(() -> shadowOf(from).peekNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the screen the activity goes to next. */
    static <A extends Activity> A follow(Activity from) {
        return start(nextStarted(from));
    }
}
