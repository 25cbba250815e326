/*
 * Collects a name and birthday, sends the birthday to the presenter's age check, and then opens
 * registration with the name, the birthday string and a password-policy text fetched from a URL
 * resource. The policy fetch starts in onCreate and runs while the user fills the form.
 * passwordPolicy holds the "uninitialized" sentinel until the fetch finishes, then the parsed
 * text, or null after a network failure. The view callback onBirthdayReceived combines that value
 * with policyFetchFailed to wait under a progress dialog, retry the fetch, show an error or
 * proceed. onPasswordPolicyReceived re-enters it when a result arrives while a callback is
 * waiting.
 */
package com.prinevel.kslottery.agegate;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;

import com.talrotia.PlayOnKS.R;
import com.prinevel.kslottery.RegisterActivity;

import lib.core.platform.util.DateFormatter;
import platform.core.common.dialog.DialogUtils;
import sdk.app.ui.util.ViewUtils;
import sdk.lib.common.mvp.base.BasePresenterActivity;
import stellar.sdk.core.features.challenges.views.ChallengesView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AgeGateActivity extends BasePresenterActivity<AgeGateView, AgeGatePresenter> implements AgeGateView, ChallengesView {

    /**
     * Bundle key under which birthdayMillis survives recreation; onCreate reads it back with -1 as
     * the absent marker.
     */
    private static final String BIRTHDAY_KEY = "birthday_key";

    /**
     * Compared with equals, so this sentinel stays distinct from null (failed fetch) and from any
     * received policy text.
     */
    private static final String PASSWORD_POLICY_UNINITIALIZED = "uninitialized";

    /**
     * Kept so the flow can resume after a pending policy arrives, and passed to registration
     * unchanged.
     */
    private String birthdayString;

    private EditText yearDateEditText;
    private EditText monthDateEditText;
    private EditText dayDateEditText;

    private EditText firstNameEditText;
    private EditText lastNameEditText;

    private CheckBox agreeCheckBox;
    private Button confirmAgeButton;

    private Date birthday;
    /**
     * Epoch milliseconds of the picked day at local midnight; boxed so null means no date chosen
     * yet, which onSaveInstanceState checks.
     */
    private Long birthdayMillis;


    private String passwordPolicy = PASSWORD_POLICY_UNINITIALIZED;

    /**
     * Set after the first reported network failure; from then on, birthday callbacks retry the
     * fetch instead of reporting the error straight away.
     */
    private boolean policyFetchFailed;

    /**
     * Shown while a birthday callback waits for the policy; onPasswordPolicyReceived treats
     * isShowing as the signal to resume that callback.
     */
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_age_gate;
    }

    @Override
    public int getScreenNameResId() {
        return R.string.screen_age_gate;
    }

    @Override
    protected AgeGatePresenter createPresenter() {
        return new AgeGatePresenter();
    }

    @Override
    public void showAgeRestrictedDialog() {
        DialogUtils.showMessage(AgeGateActivity.this, R.string.blank_space, R.string.age_restricted_message);
            }

    @Override
    public void onBirthdayReceived(final String birthdayString) {
        this.birthdayString = birthdayString;

        // After a failure, a null policy means no retry has succeeded yet, so the fetch runs again
        // under a dialog; a non-null policy means a retry succeeded and registration can open.
        if (policyFetchFailed) {
            if (passwordPolicy == null) {
                String passwordPolicyUrl = getString(R.string.password_policy);

                progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true, false);

                new FetchPasswordPolicyTask().execute(passwordPolicyUrl);
            }
            else {
                startRegisterActivity();
            }

            return;
        }

        // The policy request is still running; it resumes this flow once it completes
        if (PASSWORD_POLICY_UNINITIALIZED.equals(passwordPolicy)) {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true, false);

            return;
        }

        // Reached once the first fetch has finished: null means the read failed, so the error is
        // shown and the flag sends later calls to the retry branch.
        if (passwordPolicy != null) {
            startRegisterActivity();
        } else {
            showInternetError();
            policyFetchFailed = true;
        }
    }

    /**
     * Opens the date picker, starting from the entered date or January 1st eighteen years ago,
     * and allowing no date after the end of that year.
     */
    public void showBirthdayPicker() {

        final String targetYearString = yearDateEditText.getText().toString();
        final String targetMonthString = monthDateEditText.getText().toString();
        final String targetDayString = dayDateEditText.getText().toString();

        final Calendar defaultDate = Calendar.getInstance();
        final int currentYear = defaultDate.get(Calendar.YEAR);
        defaultDate.set(Calendar.DAY_OF_MONTH, 1);
        defaultDate.set(Calendar.MONTH, Calendar.JANUARY);
        defaultDate.set(Calendar.YEAR, currentYear - AgeGatePresenter.MINIMUM_AGE);

        // Each typed field overrides only its own part of the default, so a year with empty month
        // and day opens on January 1st of that year; non-numeric text makes parseInt throw.
        if (!targetYearString.isEmpty()){
            defaultDate.set(Calendar.YEAR, Integer.parseInt(targetYearString));
        }

        if (!targetMonthString.isEmpty()) {
            // The field holds 1 to 12 while Calendar months run 0 to 11, so a typed 3 becomes
            // Calendar.MARCH, which is 2.
            defaultDate.set(Calendar.MONTH, Integer.parseInt(targetMonthString) - 1);
        }

        if (!targetDayString.isEmpty()) {
            defaultDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(targetDayString));
        }

        final Calendar maximumDate = Calendar.getInstance();

        // The time of day stays at the current time, still inside December 31st, so that whole day
        // remains selectable.
        maximumDate.set(Calendar.DAY_OF_MONTH, 31);
        maximumDate.set(Calendar.MONTH, Calendar.DECEMBER);
        maximumDate.set(Calendar.YEAR, currentYear - AgeGatePresenter.MINIMUM_AGE);

        final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // A GregorianCalendar built from a date alone is midnight in the default time
                // zone, so birthdayMillis marks the start of the chosen day.
                final GregorianCalendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);

                birthdayMillis = calendar.getTimeInMillis();
                birthday = new Date(birthdayMillis);

                // Converts back to a 1-based month, the form showBirthdayPicker parses when it
                // reopens.
                updateDateFields(year, monthOfYear + 1, dayOfMonth);
            }
        };

        DateFormatter.showDatePicker(this,
                R.style.KansasDatePickerStyle,
                defaultDate.get(Calendar.YEAR),
                defaultDate.get(Calendar.MONTH),
                defaultDate.get(Calendar.DAY_OF_MONTH),
                maximumDate.getTimeInMillis(),
                onDateSetListener);
    }

    public void onBirthdayClicked(final View view) {
       showBirthdayPicker();
    }

    public void onCheckBoxClicked(android.view.View view) {
        updateConfirmButtonState();
    }

    public void onConfirmAgeClicked(android.view.View view) {

        String firstName = firstNameEditText.getText().toString();
        String lastName = lastNameEditText.getText().toString();

        View focusView = null;
        boolean cancel = false;

        // Both names are checked before any return, so each empty field shows its error; focus
        // goes to the first failing field, first name before last name.
        if (TextUtils.isEmpty(firstName.trim())) {
            firstNameEditText.setError(getString(R.string.error_field_required));
            focusView = firstNameEditText;
            cancel = true;
        }
        if (TextUtils.isEmpty(lastName.trim())) {
            lastNameEditText.setError(getString(R.string.error_field_required));
            if (focusView == null)
                focusView = lastNameEditText;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            DateFormat.getDateFormat(this.getApplicationContext());
            // The confirm button is enabled only with a birthday set, so birthday is expected to
            // be non-null here; Yes hands it to the presenter's age check and No just closes the
            // dialog.
            DialogUtils.showDialog(AgeGateActivity.this, "",
                    String.format(getString(R.string.confirm_birthday_message_dialog), DateFormatter.format(this, birthday)),
                    getString(R.string.yes),
                    getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getPresenter().checkAge(birthday);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

        }

    }

    public void onGoBackActivity(android.view.View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firstNameEditText = ViewUtils.findView(this, R.id.first_name_edit_text);
        lastNameEditText = ViewUtils.findView(this, R.id.last_name_edit_text);
        monthDateEditText = ViewUtils.findView(this, R.id.month_date_edit_text);
        dayDateEditText = ViewUtils.findView(this, R.id.day_date_edit_text);
        yearDateEditText = ViewUtils.findView(this, R.id.year_date_edit_text);
        agreeCheckBox = ViewUtils.findView(this, R.id.agree_check_box);
        confirmAgeButton = ViewUtils.findView(this, R.id.confirm_age_button);

        if (savedInstanceState != null) {
            // -1 marks a missing key, since onSaveInstanceState writes the key only when a date
            // was picked.
            birthdayMillis = savedInstanceState.getLong(BIRTHDAY_KEY, -1L);

            if (birthdayMillis != -1L) {
                birthday = new Date(birthdayMillis);
            }
        }

        // After recreation the button follows whether a birthday was recovered; later changes go
        // through updateConfirmButtonState, which also requires the agreement checkbox.
        confirmAgeButton.setEnabled(birthday != null);

        String passwordPolicyUrl = getString(R.string.password_policy);

        // Runs on every creation, including recreation, so a fresh task replaces the sentinel
        // state that each new instance starts with.
        new FetchPasswordPolicyTask().execute(passwordPolicyUrl);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // When no date was picked, the key is left out so that onCreate falls back to -1.
        if (birthdayMillis != null) {
            outState.putLong(BIRTHDAY_KEY, birthdayMillis);
        }
    }

    private void updateDateFields(int year, int month, int dayOfMonth ){
        yearDateEditText.setText(year+"");
        monthDateEditText.setText(month+"");
        dayDateEditText.setText(dayOfMonth+"");
        updateConfirmButtonState();
    }

    private void updateConfirmButtonState() {
        // Both conditions are needed: ticking the box without a birthday, or picking a date
        // without ticking, leaves confirmation disabled.
        boolean enable = agreeCheckBox.isChecked() && birthday != null;

        if (enable) {
            confirmAgeButton.setEnabled(true);
        } else {
            confirmAgeButton.setEnabled(false);
        }
    }

    private void showInternetError() {
        // Also reached when no dialog is up, such as a failed first fetch with no birthday
        // callback waiting, so the dismiss is guarded.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        DialogUtils.showMessage(this, getString(R.string.error), getString(R.string.error_internet_unavailable));
    }

    private void onPasswordPolicyReceived(String passwordPolicy) {
        this.passwordPolicy = passwordPolicy;

        // If no callback is waiting, the value is only stored and the next birthday callback reads
        // it; otherwise the flow replays with the new state.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();

            onBirthdayReceived(birthdayString);
        }
    }

    private void startRegisterActivity() {
        String firstName = firstNameEditText.getText().toString() != null ? firstNameEditText.getText().toString() : "";
        String lastName = lastNameEditText.getText().toString() != null ? lastNameEditText.getText().toString() : "";

        // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing registration instance in the
        // task instead of stacking another.
        Intent intent = new Intent(AgeGateActivity.this, RegisterActivity.class);
        intent.putExtra("first_name", firstName);
        intent.putExtra("last_name", lastName);
        intent.putExtra("birthday", birthdayString);
        // Non-null on both paths that call this method, since each checks passwordPolicy first; it
        // is empty text when the body lacked passwordHelper.
        intent.putExtra("password_policy", passwordPolicy);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Reads the whole response body as one string on a background thread, then pulls the
     * passwordHelper field out on the main thread, where the activity state is touched.
     */
    private class FetchPasswordPolicyTask extends AsyncTask<String, Void, String> {

        @Override protected String doInBackground(String... strings) {
            String stringURL = strings[0];

            StringBuilder result = new StringBuilder();

            // Connect to the URL using java's native library
            try {
                URL url = new URL(stringURL);
                URLConnection urlConnection = url.openConnection();
                try (BufferedReader streamReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), Charset.defaultCharset()))) {
                    result = new StringBuilder();
                    String inputStr;
                    // readLine drops line breaks, so the body is joined into one line, which the
                    // JSON parser still accepts.
                    while ((inputStr = streamReader.readLine()) != null)
                        result.append(inputStr);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // Null tells onPostExecute that the network read failed, as distinct from an empty
                // or unparsable body.
                return null;
            }

            return result.toString();
        }

        @Override protected void onPostExecute(String result) {
            if (result != null) {
                // Stays empty when the body is not JSON or lacks passwordHelper, so a bad body
                // still counts as a received policy rather than a failure.
                String policyResult = "";

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    policyResult = jsonObject.getString("passwordHelper");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                onPasswordPolicyReceived(policyResult);
            } else {
                // A failed retry just shows the error again, while a first failure is stored as
                // null so that a waiting or later birthday callback reports it and sets
                // policyFetchFailed.
                if (policyFetchFailed) {
                    showInternetError();
                }
                else {
                    onPasswordPolicyReceived(null);
                }
            }
        }
    }
}
