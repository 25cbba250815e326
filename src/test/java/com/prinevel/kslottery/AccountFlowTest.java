/*
 * Drives the sign-in screens through the local server. Each test types into an activity and
 * clicks, then follows the activity it started or reads the dialog it showed. It checks the
 * session in TokenStore and the member record in the server store. Static helpers fill the shared
 * forms and answer dialogs, and logIn starts a fresh login screen for each attempt.
 */
package com.prinevel.kslottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.prinevel.kslottery.accountverification.KansasAccountVerificationScreenActivity;
import com.prinevel.kslottery.agegate.AgeGateActivity;
import com.talrotia.PlayOnKS.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import lib.kit.core.util.TokenStore;
import stubs.server.Store;
import testsupport.Answers;
import testsupport.ServerRule;

/** Logging in, signing up, a new password and the pages around them, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Only explicit intents carry a component, so an implicit intent such as a browser one would
     * make this throw a NullPointerException.
     */
    static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Clicks the button of the dialog in front. */
    static void answer(int button) {
        // Waits until the front dialog is a showing AlertDialog, since a progress dialog or none
        // at all may be in front at first.
        Answers.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // A wait on a condition that already holds, used after clicks throughout, before the
        // caller checks what the click did.
        Answers.until(() -> true);
    }

    /** The message of the dialog shown last, once one with a message is up (a progress dialog may come first). */
    static String shownMessage() {
        Answers.until(() -> !dialogMessage().isEmpty());
        return dialogMessage();
    }

    /**
     * Yields an empty string when there is no dialog or no message view, so the wait in
     * shownMessage keeps waiting instead of failing.
     */
    private static String dialogMessage() {
        TextView message = ShadowDialog.getLatestDialog() == null ? null
                : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** A new member's name and birthday (17 May 1990, chosen in the picker), and the agreement ticked. */
    static void fillAgeGate(Activity ageGate) {
        type(ageGate, R.id.first_name_edit_text, "Ada");
        type(ageGate, R.id.last_name_edit_text, "Lovelace");
        ageGate.findViewById(R.id.year_date_edit_text).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May, and the server later receives
        // 1990-05-17.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Answers.until(() -> true);
        ageGate.findViewById(R.id.agree_check_box).performClick();
    }

    /** The new member's account fields (the state stays Kansas), and the terms agreed to. */
    static void fillRegister(Activity register) {
        type(register, R.id.email_edit_text, "ada@example.com");
        type(register, R.id.password_edit_text, "secret-pass");
        type(register, R.id.confirm_password_edit_text, "secret-pass");
        type(register, R.id.mobile_phone_edit_text, "7855551234");
        type(register, R.id.mailing_street_edit_text, "1 Main St");
        type(register, R.id.mailing_city_edit_text, "Topeka");
        type(register, R.id.mailing_postal_code_edit_text, "66603");
        register.findViewById(R.id.agree_check_box).performClick();
    }

    /**
     * Each call starts a new login screen and returns it, so the caller can see what that screen
     * started next.
     */
    private Activity logIn(String email, String password) {
        Activity login = AppScreens.start(new Intent(app, LoginActivity.class));
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return login;
    }

    @Test
    public void loggingInOpensMainAndSchedulesTheGeofences() {
        server.store().addMember("ada@example.com", "secret-pass");
        Activity login = logIn("ada@example.com", "secret-pass");

        assertEquals(MainActivity.class.getName(), screenOf(AppScreens.nextStarted(login)));
        assertTrue(TokenStore.isLoggedIn());
        // The job with id 1000 must be pending after a successful login.
        assertNotNull(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1000));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        server.store().addMember("ada@example.com", "secret-pass");
        Activity login = logIn("ada@example.com", "wrong-pass");

        // The server's message text is shown as given, and no screen is started.
        assertEquals("The e-mail or password is incorrect.", shownMessage());
        assertFalse(TokenStore.isLoggedIn());
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }

    @Test
    public void anUnconfirmedEmailLeadsToTheVerificationScreen() {
        // Marking the member for e-mail confirmation makes login lead to the verification screen,
        // whose header names the address.
        server.store().addMember("ada@example.com", "secret-pass").emailConfirmationRequired = true;
        Activity verification = AppScreens.follow(logIn("ada@example.com", "secret-pass"));

        assertTrue(verification instanceof KansasAccountVerificationScreenActivity);
        assertTrue(((TextView) verification.findViewById(R.id.header)).getText().toString().contains("ada@example.com"));
        // Going back from verification starts the login screen again.
        verification.onBackPressed();
        assertEquals(LoginActivity.class.getName(), screenOf(AppScreens.nextStarted(verification)));
    }

    @Test
    public void aRequiredNewPasswordIsChosenBeforeGoingOn() {
        Store.Member member = server.store().addMember("ada@example.com", "secret-pass");
        member.resetPasswordRequired = true;
        Activity reset = AppScreens.follow(logIn("ada@example.com", "secret-pass"));
        assertTrue(reset instanceof ResetPasswordActivity);
        // Right after the redirect the session records that a new password is required, and
        // recreating the screen checks that the session survives.
        assertTrue(TokenStore.isPasswordResetRequired());
        reset = AppScreens.recreate(reset);
        assertTrue(TokenStore.isLoggedIn());

        type(reset, R.id.edit_text_current_password, "secret-pass");
        type(reset, R.id.edit_text_new_password, "better-pass");
        type(reset, R.id.edit_text_confirm, "better-pass");
        reset.findViewById(R.id.button_submit).performClick();
        // The dialog raised by the submit must be confirmed before the checks below hold.
        answer(DialogInterface.BUTTON_POSITIVE);

        // Afterwards the server holds the new password, the requirement is cleared and the screen
        // finishes.
        assertEquals("better-pass", member.password);
        assertFalse(TokenStore.isPasswordResetRequired());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void aReferralLinkLeadsThroughSignUpToMain() {
        // The referrer value, KS00042, is carried from this link through the age gate and sign-up
        // into the member's referral_code.
        Activity splash = AppScreens.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://playonks.example/join?referrer=KS00042")));
        AppScreens.wait(2500);
        Activity login = AppScreens.follow(splash);
        AgeGateActivity ageGate = AppScreens.follow(login);

        fillAgeGate(ageGate);
        // The date field shows only the year of the chosen birthday.
        assertEquals("1990", ((TextView) ageGate.findViewById(R.id.year_date_edit_text)).getText().toString());
        ageGate.findViewById(R.id.confirm_age_button).performClick();
        // Confirming the age raises a dialog whose positive button leads on to registration.
        answer(DialogInterface.BUTTON_POSITIVE);

        Activity register = AppScreens.follow(ageGate);
        // The password policy text comes from the server, so the form is filled only once it has
        // arrived.
        Answers.until(() -> ((TextView) register.findViewById(R.id.passwordPolicy)).getText().toString()
                .equals("Your password needs at least 8 characters."));
        fillRegister(register);
        register.findViewById(R.id.sign_up_button).performClick();

        assertEquals(MainActivity.class.getName(), screenOf(AppScreens.nextStarted(register)));
        Store.Member member = server.store().member("ada@example.com");
        assertEquals("1990-05-17", member.profile.get("birthdate"));
        // The state field is never typed into, and the member still ends up with KS.
        assertEquals("KS", member.profile.get("mailing_state"));
        assertEquals("KS00042", member.profile.get("referral_code"));
        assertTrue(TokenStore.isLoggedIn());
    }

    @Test
    public void forgottenPasswordAboutAndLinkedPagesOpen() {
        Activity login = AppScreens.start(new Intent(app, LoginActivity.class));
        login.findViewById(R.id.forgot_password_button).performClick();
        // Forgot password opens a browser on the forgot_password_url string rather than an app
        // screen.
        Intent browser = AppScreens.nextStarted(login);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(app.getString(R.string.forgot_password_url), browser.getDataString());

        login.findViewById(R.id.about_button).performClick();
        Activity about = AppScreens.follow(login);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        AppCompatActivity page = AppScreens.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.prinevel.kslottery://http://127.0.0.1:8089/password/forgot/toolbar_title/Help")));
        assertTrue(page instanceof KansasWebViewActivity);
        assertEquals("Help", page.getSupportActionBar().getTitle().toString());
        assertEquals("http://127.0.0.1:8089/password/forgot",
                shadowOf((WebView) page.findViewById(R.id.content_webview)).getLastLoadedUrl());

        AppCompatActivity outside = AppScreens.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.prinevel.kslottery://https://outside.example/page/toolbar_title/Page")));
        // A link to an address outside the local server gets the screen finished with nothing
        // loaded.
        assertTrue(outside.isFinishing());
        assertNull(shadowOf((WebView) outside.findViewById(R.id.content_webview)).getLastLoadedUrl());
    }
}
