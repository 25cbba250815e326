/*
 * Collects the sign-up form for a new member, checks it on the client, and hands the values to the
 * inherited presenter's register call together with the name and birthday received from the
 * launching screen. A single-choice dialog picks the mailing state and keeps the shown state name
 * and the sent state code in step. After the base class reports a completed login, loadSummary
 * fetches the member summary, and its listener chooses between the main screen and the account
 * verification screen. The agreement checkbox gates the sign-up button, and its state survives
 * recreation through the saved instance bundle. Any stored referral code is sent with the request
 * and removed after either outcome.
 */
package com.prinevel.kslottery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talrotia.PlayOnKS.R;
import com.prinevel.kslottery.accountverification.KansasAccountVerificationScreenActivity;
import com.prinevel.referral.core.StellarReferralUtils;
import com.prinevel.summary.core.StellarSummary;

import lib.shared.account.ui.register.BaseActivity;
import lib.kit.core.util.TokenStore;
import platform.core.common.dialog.DialogUtils;
import sdk.app.ui.util.ViewUtils;

/**
 * Registration screen.
 */
public class RegisterActivity extends BaseActivity {

    /**
     * Name, birthday and password-policy text are never typed on this screen; they come from the
     * launching intent's extras or the saved bundle, and signUp forwards the name and birthday
     * unchanged.
     */
    private String firstName = "", lastName = "", birthday = "", passwordPolicy = "";
    /**
     * Parallel arrays from resources: the same index gives a state's code and its display name.
     */
    private String [] stateCodes, stateNames;
    /**
     * The value actually sent to register, set in onCreate and by the state dialog, while the
     * field only shows the matching name.
     */
    private String mailingStateCode = "";
    private CheckBox agreeCheckBox;
    private Button signUpButton;
    /**
     * Mirrors the checkbox so onSaveInstanceState can store it and onCreate can restore both the
     * box and the button.
     */
    private boolean isChecked;
    private TextView passwordPolicyView;

    /**
     * Runs after loadSummary, which onLoginComplete calls once the base class has logged the new
     * member in.
     */
    private StellarSummary.SummaryReceivedListener summaryListener = new StellarSummary.SummaryReceivedListener() {
        @Override
        public void success(StellarSummary.Model.Summary summary) {
            showProgress(false);
            // A member with no pending email confirmation goes straight to the main screen and
            // this screen finishes; otherwise the verification screen opens with the typed email.
            if (!summary.getMember().isEmailConfirmationRequired()) {
                finish();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            } else {
                Intent i = new Intent(getApplicationContext(), KansasAccountVerificationScreenActivity.class);
                i.putExtra("email", ViewUtils.getText(RegisterActivity.this, R.id.email_edit_text).toString());
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }

        @Override
        public void failure(String error) {
            showProgress(false);
            DialogUtils.showMessage(RegisterActivity.this, getString(R.string.login), error);
            // A summary failure ends the stored session, so the member is not left logged in
            // without a summary.
            TokenStore.clearSession();
        }
    };

    /**
     * Keeps isChecked and the sign-up button in step with the box, so an unticked box always
     * leaves the button disabled.
     */
    public void onCheckBoxClicked(View view) {
        isChecked = agreeCheckBox.isChecked();
        if (agreeCheckBox.isChecked()) {
            signUpButton.setEnabled(true);
        } else {
            signUpButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.sign_up_button) {
            // An empty stored referral code is sent as null rather than as an empty string.
            String referralCode = StellarReferralUtils.getCode(this);
            if (TextUtils.isEmpty(referralCode)) {
                referralCode = null;
            }
            signUp(birthday, firstName, lastName, referralCode);
        } else if (id == R.id.mailing_state_edit_text) {
            showStateDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passwordPolicyView = ViewUtils.findView(this, R.id.passwordPolicy);
        agreeCheckBox = ViewUtils.findView(this, R.id.agree_check_box);
        signUpButton = ViewUtils.findView(this, R.id.sign_up_button);
        stateCodes = getResources().getStringArray(R.array.usstate_code_array);
        stateNames = getResources().getStringArray(R.array.usstate_value_array);
        signUpButton.setEnabled(false);
        TextView checkBoxTextView = ViewUtils.findView(this, R.id.checkbox_text);
        checkBoxTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The field and the code are both taken from index 15, so the shown name and the sent code
        // agree before any pick.
        mailingStateField.setText(stateNames[15]);
        mailingStateCode = stateCodes[15];
        // Gaining focus opens the dialog and starts routing clicks to onClick, so a later tap on
        // the already focused field reopens it; losing focus removes that route.
        mailingStateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showStateDialog();
                    mailingStateField.setOnClickListener(RegisterActivity.this);
                } else {
                    mailingStateField.setOnClickListener(null);
                }
            }
        });
        // A fresh launch reads the intent extras; a recreation reads the bundle written by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                firstName = extras.getString("first_name");
                lastName = extras.getString("last_name");
                birthday = extras.getString("birthday");
                passwordPolicy = extras.getString("password_policy");
            }
        } else {
            firstName = (String) savedInstanceState.getSerializable("first_name");
            lastName = (String) savedInstanceState.getSerializable("last_name");
            birthday = (String) savedInstanceState.getSerializable("birthday");
            passwordPolicy = (String) savedInstanceState.getSerializable("password_policy");
            isChecked = savedInstanceState.getBoolean("is_checked", false);
        }
        agreeCheckBox.setChecked(isChecked);
        signUpButton.setEnabled(isChecked);
        ViewUtils.setText(passwordPolicyView, passwordPolicy);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The bundle keys are written only when both names are non-empty; otherwise nothing, not
        // even the checkbox state, is saved.
        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            outState.putString("first_name", firstName);
            outState.putString("last_name", lastName);
            outState.putString("password_policy", passwordPolicy);
            outState.putString("birthday", birthday);
            outState.putBoolean("is_checked", isChecked);
        }
    }

    @Override
    public int getScreenNameResId() {
        return R.string.screen_register;
    }

    @Override
    public void loadSummary() {
        // The result goes to summaryListener, which picks the next screen.
        StellarSummary.refreshSummary(summaryListener);
    }

    protected void showStateDialog() {
        String originalValue = mailingStateField.getText().toString();
        int checkedItemIndex = 15; // default selection when the current text matches no state
        // The loop bound uses stateCodes while matching stateNames, which relies on the two arrays
        // having equal length; a field text equal to stateNames[3] in any letter case preselects
        // index 3.
        for (int i = 0; i < stateCodes.length; i++) {
            if (stateNames[i].equalsIgnoreCase(originalValue)) {
                checkedItemIndex = i;
                break;
            }
        }

        // No dialog is built while the activity is finishing or while another dialog is already
        // showing, so repeated focus and click events do not stack dialogs.
        if (!isFinishing() && !ViewUtils.isDialogShowing(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.choose_mailing_state));
            builder.setSingleChoiceItems(stateNames, checkedItemIndex, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The request sends mailingStateCode, while the field only shows the name.
                    // Both must be set from the same index.
                    mailingStateCode = stateCodes[which];
                    mailingStateField.setText(stateNames[which]);
                    // Moving on to the zip field and raising the keyboard there continues the form
                    // after a pick.
                    zipField.requestFocus();
                    showKeyboard(zipField);
                    // Clears a required-field error that signUp may have left on the state field,
                    // and drops focus so the next focus gain opens the dialog again.
                    if (null != mailingStateField.getError()) {
                        mailingStateField.setError(null);
                        mailingStateField.clearFocus();
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // The soft keyboard of whichever view has focus is hidden 200 ms after the dialog
            // appears.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideKeyboard(getCurrentFocus());
                }
            }, 200);
        }
    }

    @Override
    public void onLoginComplete(boolean success) {
        // The summary is fetched whatever the success flag says.
        loadSummary();
    }

    @Override
    public void onLoginError(String error, int errorCode) {
        super.onLoginError(error, errorCode);
    }

    /**
     * Shows the keyboard for the target after a 200 ms delay, using the input method service
     * fetched when this method is called.
     */
    private void showKeyboard(final View target) {
        Handler handler = new Handler();
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    private void hideKeyboard(View target) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    @Override
    public void onRegisterError(String error, String errorResponse) {
        super.onRegisterError(error, errorResponse);
        // The referral code is dropped after a failed registration as well as after a successful
        // one.
        StellarReferralUtils.removeCode(this);
    }

    /**
     * Every check runs, so each invalid field gets its own error, but only the first failing
     * field, in check order, takes focus; hidden fields skip their checks.
     */
    protected void signUp(String birthday, String firstName, String lastName, String referralCode) {
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        String confirmPassword = confirmPasswordField.getText().toString();
        String phoneNumber = phoneField.getText().toString();
        String addressLine1 = addressField.getText().toString();
        String city = cityField.getText().toString();
        String mailingState = mailingStateField.getText().toString();
        String zipcode = zipField.getText().toString();


        // Stays null until a check fails; each later failure leaves it unchanged, so with a bad
        // email and an empty city the email field is focused.
        View focusView = null;
        boolean cancel = false;

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailField.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
            cancel = true;
        }

        // A resource flag chooses between a full phone-pattern match and a plain non-empty check.
        if (getResources().getBoolean(R.bool.enable_mobile_phone_validation)) {
            if (!Patterns.PHONE.matcher(phoneNumber).matches() && phoneField.isShown()) {
                phoneField.setError(getString(R.string.error_phone_number));
                if (focusView == null)
                    focusView = phoneField;
                cancel = true;
            }
        } else {
            if (TextUtils.isEmpty(phoneNumber.trim()) && phoneField.isShown()) {
                phoneField.setError(getString(R.string.error_field_required));
                if (focusView == null)
                    focusView = phoneField;
                cancel = true;
            }
        }

        if (TextUtils.isEmpty(addressLine1.trim()) && addressField.isShown()) {
            addressField.setError(getString(R.string.error_field_required));
            if (focusView == null)
                focusView = addressField;
            cancel = true;
        }

        if (TextUtils.isEmpty(city.trim()) && cityField.isShown()) {
            cityField.setError(getString(R.string.error_field_required));
            if (focusView == null)
                focusView = cityField;
            cancel = true;
        }

        // The shown name is what gets checked here, but the request sends mailingStateCode.
        if (TextUtils.isEmpty(mailingState.trim()) && mailingStateField.isShown()) {
            mailingStateField.setError(getString(R.string.error_field_required));
            if (focusView == null)
                focusView = mailingStateField;
            cancel = true;
        }

        if (TextUtils.isEmpty(zipcode.trim()) && zipField.isShown()) {
            zipField.setError(getString(R.string.error_field_required));
            if (focusView == null)
                focusView = zipField;
            cancel = true;
        }
        // Verify that password contain at least 8 characters
        if (password.length() < 8) {
            passwordField.setError(getString(R.string.error_password_length));
            if (focusView == null)
                focusView = passwordField;
            cancel = true;
        }
        // An empty password also fails the length check above; this required-field message
        // replaces that error because it is set second.
        if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(R.string.error_field_required));
            if (focusView == null)
                focusView = passwordField;
            cancel = true;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            confirmPasswordField.setError(getString(R.string.error_field_required));
            if (focusView == null)
                focusView = confirmPasswordField;
            cancel = true;
        }
        // With "abcdefgh" and "abcdefgi" both fields are non-empty, yet this mismatch error
        // replaces anything on the confirmation field.
        if (!password.equals(confirmPassword)) {
            confirmPasswordField.setError(getString(R.string.error_password_mismatch));
            if (focusView == null)
                focusView = confirmPasswordField;
            cancel = true;
        }

        // focusView cannot be null here, because every check that sets cancel also sets focusView
        // if none was set before.
        if (cancel)
            focusView.requestFocus();
        else {
            // The progress dialog is stored in the inherited field, which showProgress(false) in
            // the summary listener later closes.
            progressDialog = ProgressDialog.show(this, "", getString(R.string.progress_create_account_message), true, false);
            getPresenter().register(email, password, firstName, lastName, phoneNumber, birthday, addressLine1, city, mailingStateCode, zipcode, referralCode);
        }
    }

    @Override
    public void onRegisterSuccess(String email, String password) {
        super.onRegisterSuccess(email, password);
        // Clearing the code after success keeps it from being sent with a later registration.
        StellarReferralUtils.removeCode(this);
    }
}
