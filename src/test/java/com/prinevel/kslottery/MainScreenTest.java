/*
 * Checks the main screen of a logged-in member against the local server. Before each test the
 * member is logged in and the Firebase provider is started. openMain then starts MainActivity and
 * deals with the pending alert challenge that the server holds and that main opens at once. The
 * tests cover the drawer items and where they lead, the bottom tabs, a cover and uncover with a
 * tab shown, the unread badge, the location permission, and logout.
 */
package com.prinevel.kslottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.prinevel.challenge.ui.alert.AlertChallengeFragment;
import com.prinevel.content.ui.StellarContentPageActivity;
import com.prinevel.kslottery.challenge.ChallengeFragment;
import com.prinevel.kslottery.feedback.KansasFeedbackActivity;
import com.prinevel.kslottery.home.HomeFragment;
import com.prinevel.kslottery.places.PlacesActivity;
import com.prinevel.kslottery.profile.ProfileActivity;
import com.prinevel.kslottery.redeem.RedeemFragment;
import com.prinevel.kslottery.referral.ReferralsActivity;
import com.prinevel.messages.ui.StellarMessagesActivity;
import com.prinevel.newsfeed.ui.StellarNewsfeedPostActivity;
import com.prinevel.newsfeed.ui.feed.NewsFeedFragment;
import com.talrotia.PlayOnKS.R;

import loyalty.sdk.ui.location.permission.LocationDialogFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import lib.kit.core.util.TokenStore;
import stubs.server.Store;
import testsupport.Answers;
import testsupport.ServerRule;

/** The main screen of a logged-in member, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * The Robolectric application, used to build intents and to reach system services and
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Store.Member member;

    /**
     * Logs the member in first, then starts the providers. startProviders also forgets the screens
     * of an earlier start, so every test begins with an empty AppScreens map.
     */
    @Before
    public void logIn() {
        member = server.logIn();
        AppScreens.startProviders();
    }

    /**
     * The main screen, once its check on resume for pending alert challenges is done: the member's
     * pending alert (the server has one) opens at once, and the member leaves it for later.
     */
    private MainActivity openMain() {
        // The alert fragment is looked up by its tag before the alert intent is read.
        MainActivity main = AppScreens.start(new Intent(app, MainActivity.class));
        AlertChallengeFragment alerts = (AlertChallengeFragment) main.getSupportFragmentManager()
                .findFragmentByTag("AlertChallengeFragment");
        Intent alert = AppScreens.nextStarted(main);
        // The started intent is the challenge action, named after the package.
        assertTrue(alert.getAction().startsWith(app.getPackageName() + ".action.CHALLENGE_"));
        // While the check runs, the fragment reports checking and a dialog is showing.
        assertTrue(alerts.isChecking() && ShadowDialog.getLatestDialog().isShowing());
        // A RESULT_CANCELED answer is the member leaving the alert for later. It must clear both
        // the checking state and the dialog.
        shadowOf(main).receiveResult(alert, Activity.RESULT_CANCELED, null);
        assertFalse(alerts.isChecking() || ShadowDialog.getLatestDialog().isShowing());
        return main;
    }

    /**
     * Returns the first visible fragment in the fragment manager's list, or null if none is
     * visible.
     */
    private static Fragment shownTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void everyDrawerItemReachesItsScreen() {
        MainActivity main = openMain();
        // A LinkedHashMap keeps the drawer order. FAQs, terms and privacy all open the same
        // content page class, and only their extras tell them apart; the terms extras are checked
        // after the loop.
        Map<Integer, Class<?>> screens = new LinkedHashMap<>();
        screens.put(R.id.nav_profile, ProfileActivity.class);
        screens.put(R.id.nav_notifications, StellarMessagesActivity.class);
        screens.put(R.id.nav_referral, ReferralsActivity.class);
        screens.put(R.id.nav_store_locator, PlacesActivity.class);
        screens.put(R.id.nav_contact_us, KansasFeedbackActivity.class);
        screens.put(R.id.nav_faqs, StellarContentPageActivity.class);
        screens.put(R.id.nav_terms, StellarContentPageActivity.class);
        screens.put(R.id.nav_privacy, StellarContentPageActivity.class);
        screens.put(R.id.nav_about, AboutActivity.class);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        for (Map.Entry<Integer, Class<?>> item : screens.entrySet()) {
            drawer.getMenu().performIdentifierAction(item.getKey(), 0);
            // nextStarted takes the intent off the recorded list, so each pass reads only the
            // intent its own item started.
            Intent next = AppScreens.nextStarted(main);
            // The class is resolved through the package manager, which also handles an implicit
            // intent.
            assertEquals(item.getValue().getName(), next.resolveActivity(app.getPackageManager()).getClassName());
        }

        // Terms is chosen again and started this time, so that the extras of the started screen
        // can be read.
        drawer.getMenu().performIdentifierAction(R.id.nav_terms, 0);
        StellarContentPageActivity terms = AppScreens.follow(main);
        assertEquals("terms", terms.getIntent().getStringExtra("content_page_name"));
        assertEquals(main.getString(R.string.nav_terms), terms.getIntent().getStringExtra("content_page_title"));
    }

    @Test
    public void theTabsShowTheirScreens() {
        MainActivity main = openMain();
        assertTrue(shownTab(main) instanceof HomeFragment);
        TextView greeting = main.findViewById(R.id.home_greeting);
        // The greeting uses the member's first name, which comes from the server, so the test
        // waits for it.
        Answers.until(() -> greeting.getText().toString().equals("Welcome, Ada!"));

        main.findViewById(R.id.earn_tab).performClick();
        assertTrue(shownTab(main) instanceof ChallengeFragment);
        main.findViewById(R.id.redeem_tab).performClick();
        assertTrue(shownTab(main) instanceof RedeemFragment);
        androidx.recyclerview.widget.RecyclerView rewards = shownTab(main).requireView().findViewById(R.id.recycler_view);
        // The redeem tab's list fills once the server's three rewards arrive.
        Answers.until(() -> rewards.getAdapter() != null && rewards.getAdapter().getItemCount() == 3);
        main.findViewById(R.id.news_tab).performClick();
        assertTrue(shownTab(main) instanceof NewsFeedFragment);
        // After the news tab is clicked, getCurrentTab reports 3.
        assertEquals(3, main.getCurrentTab());
        main.findViewById(R.id.home_tab).performClick();
        assertTrue(shownTab(main) instanceof HomeFragment);

        main.findViewById(R.id.submit_button).performClick();
        Intent scan = AppScreens.nextStarted(main);
        // The submit button starts the scanner with system_lottery set to true.
        assertTrue(scan.getBooleanExtra("system_lottery", false));
    }

    @Test
    public void screensHoldingFragmentsCanBeCoveredAndLeft() {
        MainActivity main = openMain();
        main.findViewById(R.id.earn_tab).performClick();
        // A cover and uncover keeps the earn tab's fragment shown.
        AppScreens.cover(main);
        AppScreens.uncover(main);
        assertTrue(shownTab(main) instanceof ChallengeFragment);

        // Takes the news post screen through its whole lifecycle, from setup to destroy. The test
        // only requires that this does not throw.
        Robolectric.buildActivity(StellarNewsfeedPostActivity.class).setup().pause().stop().destroy();
    }

    @Test
    public void unreadMessagesShowBesideMessages() {
        MainActivity main = openMain();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        TextView badge = (TextView) drawer.getMenu().findItem(R.id.nav_notifications).getActionView();
        // With no stored count the badge is empty.
        assertEquals("", badge.getText().toString());

        // Writing badge_count to the default preferences updates the badge on its own, without a
        // restart; commit writes at once.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("badge_count", "3").commit();
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void allowingTheLocationStartsTheGeofences() {
        MainActivity main = openMain();
        // Opening main shows the location dialog fragment and asks for fine location.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(LocationDialogFragment.TAG));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job 1000 is not scheduled before the permission is granted.
        assertNull(jobs.getPendingJob(1000));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is passed back with the request code of the last request, as Android would
        // pass it.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once the permission is granted, job 1000 is pending.
        assertNotNull(jobs.getPendingJob(1000));
    }

    @Test
    public void loggingOutRevokesTheSessionAndReturnsToLogin() {
        MainActivity main = openMain();
        // The token is kept so the test can show that the server no longer maps it to the member.
        String token = TokenStore.getAccessToken();
        main.findViewById(R.id.nav_logout).performClick();
        // Confirms the logout question.
        AccountFlowTest.answer(DialogInterface.BUTTON_POSITIVE);

        Intent login = AppScreens.nextStarted(main);
        assertEquals(LoginActivity.class.getName(), login.resolveActivity(app.getPackageManager()).getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The server has revoked the old token, the app holds no session, and main has finished.
        assertNull(server.store().memberForAccessToken(token));
        assertFalse(TokenStore.isLoggedIn());
        assertTrue(main.isFinishing());
    }
}
