/*
 * Tests the upgrade prompt under Robolectric. UpgradingApp makes the application hand out
 * StellarUpgradeCheckListener, and the local server's messaging store supplies the minimum
 * version, the latest version and the download link. Setting up an activity, or calling
 * onUpgradeCheck directly, brings up the dialog. The helpers wait on the looper for that dialog
 * and press its buttons. The assertions check cancelability, the hidden decline button and the
 * view intent the screen starts.
 */
package com.prinevel.upgradecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.prinevel.upgradecheck.core.StellarUpgradeCheck;
import com.prinevel.upgradecheck.ui.StellarUpgradeCheckListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stellar.kit.core.sdk.ActivityTracker;
import stubs.server.Messaging;
import testsupport.Answers;
import testsupport.ServerRule;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = UpgradeCheckTest.UpgradingApp.class)
public class UpgradeCheckTest {

    /** The application base with the upgrade check the app gives it. */
    public static class UpgradingApp extends TestApp {
        @Override
        public ActivityTracker.UpgradeCheckListener getUpgradeCheckListener() {
            // A new listener is returned on each call, so no listener state carries from one query
            // to the next.
            return new StellarUpgradeCheckListener();
        }
    }

    @Rule
    public final ServerRule server = new ServerRule();

    /** The platform's minimum and latest app versions (the app is 1.0) and its download link. */
    private void versions(String minimum, String latest, String link) {
        // The server reads these fields when the app asks, so they must be set before the activity
        // starts or before onUpgradeCheck is called.
        Messaging messaging = server.store().messaging;
        messaging.minimumVersion = minimum;
        messaging.latestVersion = latest;
        if (link != null) {
            messaging.upgrade.put("android_download_link", link);
        }
    }

    private static AlertDialog dialog() {
        Answers.until(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles the looper so that whatever the click posts, such as starting the download
        // activity, has run before the caller asserts.
        Answers.until(() -> true);
    }

    @Test
    public void aRequiredUpgradeHoldsTheAppUntilTheMemberUpgrades() {
        // A minimum of 1.2 is above the app's 1.0, so the upgrade is required.
        versions("1.2", "2.0", "https://downloads.playonks.example/app.apk");
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        AlertDialog dialog = dialog();
        // A required upgrade can neither be cancelled nor declined, which leaves only the positive
        // button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://downloads.playonks.example/app.apk", opened.getDataString());
    }

    @Test
    public void aSuggestedUpgradeCanBeDeclinedAndNoActionShowsNothing() {
        // Before any versions are put in the store, starting a screen shows no dialog, the
        // no-action case.
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Answers.until(() -> true);
        assertNull(ShadowDialog.getLatestDialog());

        // The app's 1.0 meets the minimum of 0.9 but is below the latest 1.0.1, which makes the
        // upgrade a suggestion; onUpgradeCheck is called directly because the screen is already
        // up.
        versions("0.9", "1.0.1", null);
        new StellarUpgradeCheckListener().onUpgradeCheck();
        AlertDialog dialog = dialog();
        assertTrue(shadowOf(dialog).isCancelable());
        // Declining dismisses the dialog without starting any activity.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aFailedCheckWithNoScreenInFrontShowsNothing() {
        // An anonymous subclass with an instance initializer reaches the listener's action
        // callback and reports a failure while no activity has been built, so there is no screen
        // to show a dialog on.
        new StellarUpgradeCheckListener() {{
            getUpgradeActionListener().failure("Service unavailable");
        }};
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theUpgradeActionsMapFromTheServersText() {
        // The mapping ignores case, and the server's word for NO_ACTION is "none".
        assertEquals(StellarUpgradeCheck.Action.NO_ACTION, StellarUpgradeCheck.Action.fromString("none"));
        assertEquals(StellarUpgradeCheck.Action.REQUIRED_UPGRADE, StellarUpgradeCheck.Action.fromString("REQUIRED_UPGRADE"));
        assertEquals(StellarUpgradeCheck.Action.SUGGESTED_UPGRADE, StellarUpgradeCheck.Action.fromString("suggested_upgrade"));
        try {
            StellarUpgradeCheck.Action.fromString("optional");
            // An AssertionError is not an IllegalArgumentException, so it escapes the catch below
            // and fails the test when an unknown word maps.
            throw new AssertionError("an unknown action must not map");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("optional"));
        }
    }

    @Test
    public void withoutTheServersLinkTheStoreAppOpensElseTheStoresPage() {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StellarUpgradeCheckListener listener = new StellarUpgradeCheckListener();
        // The minimum of 2.0 makes the upgrade required, and the empty link makes the listener
        // build its own store address from the package name.
        versions("2.0", "2.0", "");
        listener.onUpgradeCheck();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // By default Robolectric lets every started intent through, so the market: address is
        // opened as is.
        assertEquals("market://details?id=com.talrotia.PlayOnKS", shadowOf(screen).getNextStartedActivity().getDataString());

        // a device without the store app, with a browser
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.talrotia.PlayOnKS")),
                browser);
        // Clears the first dialog so that dialog() waits for the one from the second check.
        ShadowDialog.reset();
        listener.onUpgradeCheck();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.talrotia.PlayOnKS",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
