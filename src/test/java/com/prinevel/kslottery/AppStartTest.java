/*
 * Starts the app from its launcher through AppScreens against the local server and checks where
 * the splash screen sends the member once its delay has run. The delay is run by advancing the
 * main looper 2500 ms. The intent the splash started is then read back with
 * AppScreens.nextStarted. The cases are: logged out, left with Back, covered with Home, logged in
 * with or without a pending email confirmation, and a session the server has revoked.
 */
package com.prinevel.kslottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.talrotia.PlayOnKS.R;

import lib.kit.core.util.TokenStore;
import stubs.server.Store;
import testsupport.Answers;
import testsupport.ServerRule;

/** The app as the manifest starts it: KansasLotteryApplication, then the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void theSplashLeadsALoggedOutMemberToLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof KansasLotteryApplication);
        Activity splash = AppScreens.launch();
        assertTrue(splash instanceof SplashActivity);

        // Advancing the main looper 2500 ms lets the splash's posted delay run.
        AppScreens.wait(2500);
        assertEquals(LoginActivity.class.getName(), AppScreens.nextStarted(splash).getComponent().getClassName());
        // The splash finishes itself, so Back from login does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSplashLeftDuringItsDelayOpensNothing() {
        Activity splash = AppScreens.launch();
        // Back followed by destroy, both before the delay has run; no screen may be started
        // afterwards.
        splash.onBackPressed();
        AppScreens.destroy(splash);
        AppScreens.wait(2500);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aSplashLeftWithHomeDuringItsDelayRoutesOnlyOnceTheMemberIsBack() {
        Activity splash = AppScreens.launch();
        // Cover pauses and stops the splash, and the delay then passes while it is stopped.
        // Routing waits until uncover restarts and resumes it.
        AppScreens.cover(splash);
        AppScreens.wait(2500);
        assertNull(shadowOf(splash).getNextStartedActivity());

        AppScreens.uncover(splash);
        assertEquals(LoginActivity.class.getName(), AppScreens.nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void theSplashLeadsALoggedInMemberToMainUnlessTheEmailIsUnconfirmed() {
        // Gives the app a stored session for a member the server knows.
        Store.Member member = server.logIn();
        Activity splash = AppScreens.launch();
        AppScreens.wait(2500);
        assertEquals(MainActivity.class.getName(), AppScreens.nextStarted(splash).getComponent().getClassName());

        // The same member is flagged on the server as needing email confirmation, and the app is
        // launched again. The splash then goes to login, and the stored session is cleared.
        member.emailConfirmationRequired = true;
        splash = AppScreens.launch();
        AppScreens.wait(2500);
        assertEquals(LoginActivity.class.getName(), AppScreens.nextStarted(splash).getComponent().getClassName());
        assertFalse(TokenStore.isLoggedIn());
    }

    @Test
    public void anExpiredSessionEndsAtLoginAfterTheMessage() {
        Store.Member member = server.logIn();
        // The server no longer accepts the member's access tokens, but the app still holds one.
        server.store().revokeAccessTokens(member);
        Activity splash = AppScreens.launch();
        AppScreens.wait(2500);

        // The error dialog comes first, and the login restart follows it.
        Answers.until(() -> ShadowDialog.getLatestDialog() != null);
        Intent restart = AppScreens.nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK empties the back stack, so nothing from the old session stays
        // under login.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(TokenStore.isLoggedIn());
        // Looks through every dialog shown so far, not just the latest, for the error_4003
        // message.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> splash.getString(R.string.error_4003)
                .equals(((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString())));
    }
}
