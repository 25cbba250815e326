/*
 * Application subclass that sets up app-wide state. On creation it marks the app logged out when
 * TokenStore has no login, loads the AppTheme properties, and registers whole-number formatters
 * for three number categories. Its override of BaseApplication's error-code hook shows a message
 * on the current activity, then after a pause clears the session and restarts at LoginActivity. It
 * also supplies the activity lifecycle listener and one cached upgrade-check listener.
 */
package com.prinevel.kslottery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.talrotia.PlayOnKS.R;
import com.prinevel.upgradecheck.ui.StellarUpgradeCheckListener;

import lib.kit.core.util.TokenStore;
import platform.core.common.dialog.DialogUtils;
import stellar.kit.core.sdk.ActivityTracker;
import stellar.kit.core.sdk.app.BaseApplication;
import stellar.kit.ui.util.NumberFormatRegistry;
import stellar.kit.ui.util.ThemeProperties;

public class KansasLotteryApplication extends BaseApplication {

    /**
     * Set to true whenever an activity or the app resumes.
     */
    public static boolean activityResumed = true;

    //<editor-fold desc="Handle KEY_ERROR_CODE Error Code">
    @Override
    public void handleErrorCode(int errorCode) {
        //<editor-fold desc="Dialog">
        if (ActivityTracker.getInstance() != null) {
            // This runs only when a tracker exists. With no current activity, no message is shown,
            // but the restart still happens.
            final Activity currentActivity = ActivityTracker.getInstance().getCurrentActivity();
            if (currentActivity != null) {
                // runOnUiThread puts the dialog on the UI thread, so this method goes on to the
                // pause and restart without waiting for it.
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showMessage(currentActivity, currentActivity.getString(R.string.error_4003));
                    }
                });
            }
            try {
                // Waits 2500 ms so the message can be seen before restartAppTo clears the task. An
                // interrupt ends the wait early but still restarts.
                Thread.sleep(2500);

                restartAppTo(LoginActivity.class);

            } catch (InterruptedException e) {
                e.printStackTrace();

                restartAppTo(LoginActivity.class);
            }
        }
        //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold desc="Base Context">
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Multidex has to be installed by hand on older devices
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            MultiDex.install(base);
        }

    }
    //</editor-fold>

    //<editor-fold desc="Create Lifecycle Callbacks">
    @Override
    public ActivityTracker.LifecycleListener createLifecycleCallbacks() {
        return new ActivityTracker.LifecycleListener() {
            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                activityResumed = true;
            }
        };
    }
    //</editor-fold>

    //<editor-fold desc="Upgrade Check">
    private StellarUpgradeCheckListener upgradeCheckListener;

    @Override
    public ActivityTracker.UpgradeCheckListener getUpgradeCheckListener() {

        if (upgradeCheckListener == null) {
            // Built once, and the same listener is returned on later calls.
            upgradeCheckListener = new StellarUpgradeCheckListener();
        }

        return upgradeCheckListener;
    }
    //</editor-fold>

    /*
    LIFECYCLE EVENTS
     */
    @Override
    public void onCreate() {
        super.onCreate();

        if(!TokenStore.isLoggedIn()) {
            setLoggedIn(false);
        }

        String propertiesCode = "AppTheme";
        ThemeProperties.load(this, propertiesCode);
        new NumberFormatRegistry();
        // Each formatter truncates toward zero: 12.9 prints "12" and -3.7 prints "-3".
        NumberFormatRegistry.getInstance().setFormatter("challenge", new NumberFormatRegistry.Formatter() {
            @Override
            public String format(double x) {
                return Integer.toString((int)x);
            }
        });
        NumberFormatRegistry.getInstance().setFormatter("reward", new NumberFormatRegistry.Formatter() {
            @Override
            public String format(double x) {
                return Integer.toString((int)x);
            }
        });
        NumberFormatRegistry.getInstance().setFormatter("offers", new NumberFormatRegistry.Formatter() {
            @Override
            public String format(double x) {
                return Integer.toString((int)x);
            }
        });
    }

    private void restartAppTo(Class activityClass) {
        // The session is cleared before restarting, so the target starts logged out. NEW_TASK is
        // required to start an activity from the application context, and CLEAR_TASK removes every
        // activity already in the task.
        TokenStore.clearSession();
        Intent restartIntent = new Intent(getApplicationContext(), activityClass);
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        restartIntent.putExtra("EXIT", true);
        startActivity(restartIntent);
    }

    /*
    APPLICATION
     */

    //<editor-fold desc="Activity Resume">
    @Override
    public void onAppResumed() {
        super.onAppResumed();

        activityResumed = true;
    }
    //</editor-fold>
}
