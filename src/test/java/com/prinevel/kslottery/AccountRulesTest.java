/*
 * Checks the account rules that the sign-up and login screens apply on the device, under
 * Robolectric and with a local server rule in place. The first test drives the age-gate presenter
 * through a view that records its callbacks. The second starts the register screen, fills it with
 * bad values and reads each field's error. The third passes login errors straight to the login
 * screen and reads the message shown. Typing into fields and reading the shown message go through
 * AccountFlowTest's helpers, and screens are started through AppScreens.start.
 */
package com.prinevel.kslottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.prinevel.kslottery.agegate.AgeGatePresenter;
import com.prinevel.kslottery.agegate.AgeGateView;
import com.talrotia.PlayOnKS.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import testsupport.Answers;
import testsupport.ServerRule;

/** The rules the account screens apply before they ask the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * The local server for each test; the registration test reads its store to show that no member
     * was created.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void onlyMembersOfEighteenOrMoreGetPast() {
        // Both view callbacks append to one list, so a single list assertion checks which callback
        // ran, with what value, and in what order.
        List<String> answers = new ArrayList<>();
        AgeGatePresenter presenter = new AgeGatePresenter();
        presenter.attachView(new AgeGateView() {
            @Override
            public void showAgeRestrictedDialog() {
                answers.add("restricted");
            }

            @Override
            public void onBirthdayReceived(String birthday) {
                answers.add(birthday);
            }
        });
        // This is the moment eighteen years before now. The hour is set to 0 so that the date is
        // not later in the day than the presenter's own clock reading.
        Calendar eighteenToday = Calendar.getInstance();
        eighteenToday.add(Calendar.YEAR, -18);
        eighteenToday.set(Calendar.HOUR_OF_DAY, 0);
        // A member who turns eighteen today passes, and the view receives the birthday.
        presenter.checkAge(eighteenToday.getTime());
        // One day later the member is still seventeen, so this call and the null date below both
        // end in the restricted dialog.
        eighteenToday.add(Calendar.DAY_OF_MONTH, 1);
        presenter.checkAge(eighteenToday.getTime());
        presenter.checkAge(null);

        // Steps back to the passing date so the expected yyyy-MM-dd string can be built from the
        // same Calendar.
        eighteenToday.add(Calendar.DAY_OF_MONTH, -1);
        String expected = String.format("%tY-%<tm-%<td", eighteenToday);
        assertEquals(List.of(expected, "restricted", "restricted"), answers);
    }

    @Test
    public void registeringChecksEveryFieldBeforeAsking() {
        // The name and birthday extras are the ones the register screen expects to receive from
        // the age gate.
        RegisterActivity register = AppScreens.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("first_name", "Ada").putExtra("last_name", "Lovelace").putExtra("birthday", "1990-05-17"));
        // Every field but the street and postal code gets a value that should fail: an email
        // without a dot in its domain, a short password, a confirmation that differs from it, and
        // a phone number with no digits. The city is left empty.
        AccountFlowTest.type(register, R.id.email_edit_text, "ada@example");
        AccountFlowTest.type(register, R.id.password_edit_text, "short");
        AccountFlowTest.type(register, R.id.confirm_password_edit_text, "shorter");
        AccountFlowTest.type(register, R.id.mobile_phone_edit_text, "phone?");
        AccountFlowTest.type(register, R.id.mailing_street_edit_text, "1 Main St");
        AccountFlowTest.type(register, R.id.mailing_postal_code_edit_text, "66603");
        register.findViewById(R.id.agree_check_box).performClick();
        register.findViewById(R.id.sign_up_button).performClick();
        Answers.until(() -> true);

        // Each failing field carries its own error string, and the untouched city shows the
        // required-field error.
        assertEquals(register.getString(R.string.error_invalid_email), error(register, R.id.email_edit_text));
        assertEquals(register.getString(R.string.error_phone_number), error(register, R.id.mobile_phone_edit_text));
        assertEquals(register.getString(R.string.error_field_required), error(register, R.id.mailing_city_edit_text));
        assertEquals(register.getString(R.string.error_password_length), error(register, R.id.password_edit_text));
        assertEquals(register.getString(R.string.error_password_mismatch), error(register, R.id.confirm_password_edit_text));
        // A valid field has no error, and the helper below turns that into null.
        assertNull(error(register, R.id.mailing_street_edit_text));
        assertTrue(register.findViewById(R.id.email_edit_text).hasFocus());
        // The store has no such member, so the form was not sent.
        assertNull(server.store().member("ada@example"));
    }

    /**
     * Returns the error as a String, or null when there is none, so assertEquals compares plain
     * text rather than a CharSequence.
     */
    private static String error(RegisterActivity register, int id) {
        CharSequence error = ((EditText) register.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void aRefusedLoginOf422ShowsTheAppsOwnMessage() {
        LoginActivity login = AppScreens.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // For code 422 the server's text is ignored and the app's own error_4022 string is shown.
        login.onLoginError("HTTP 422 Unprocessable Entity", 422);
        assertEquals(login.getString(R.string.error_4022), AccountFlowTest.shownMessage());

        // For another code, here 4031, the server's message is shown exactly as given.
        login.onLoginError("Your account is locked.", 4031);
        assertEquals("Your account is locked.", AccountFlowTest.shownMessage());
    }
}
