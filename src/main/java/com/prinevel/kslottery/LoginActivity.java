/*
 * Login screen built on BaseLoginActivity. The sign-in button checks the email format and that a
 * password is present, then starts the base class's login. onLoginComplete schedules geofencing
 * work when it is enabled, drops any referral code, and then either opens password reset or
 * refreshes the summary. The summary listener opens MainActivity, or, when email confirmation is
 * required, fetches the profile and passes its email to the account verification screen. A stored
 * referral code sends the user to the age gate on creation, and the forgotten-password flow
 * depends on the package name.
 */
package com.prinevel.kslottery;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.talrotia.PlayOnKS.R;
import com.prinevel.kslottery.accountverification.KansasAccountVerificationScreenActivity;
import com.prinevel.kslottery.agegate.AgeGateActivity;
import com.prinevel.profile.core.StellarNewProfile;
import com.prinevel.referral.core.StellarReferralUtils;
import com.prinevel.summary.core.StellarSummary;

import app.base.ui.navigation.actions.MediaActions;
import app.common.navigation.intents.IntentActions;
import lib.kit.core.util.TokenStore;
import platform.core.common.dialog.DialogUtils;
import sdk.app.ui.util.ViewUtils;
import stellar.kit.login.ui.base.BaseLoginActivity;

public class LoginActivity extends BaseLoginActivity {

    private TextInputLayout passwordLayout;
    private EditText passwordField;

    private StellarSummary.SummaryReceivedListener summaryListener = new StellarSummary.SummaryReceivedListener() {
        @Override
        public void success(StellarSummary.Model.Summary data) {
            // Confirmation is assumed required by default, so a missing summary or member leads to
            // verification rather than into the app.
            boolean isEmailConfirmationRequired = true;
            if (data != null && data.getMember() != null)
            {
                isEmailConfirmationRequired = data.getMember().isEmailConfirmationRequired();
            }

            if(!isEmailConfirmationRequired) {
                LoginActivity.this.showProgress(false);
                finish();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
            else
            {
                final Intent accountVerificationIntent = new Intent(getApplicationContext(), KansasAccountVerificationScreenActivity.class);
                // CLEAR_TOP reuses an existing verification screen in the task and removes the
                // activities above it.
                accountVerificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                StellarNewProfile.getProfile(new StellarNewProfile.ProfileReceivedListener() {
                    @Override
                    public void success(StellarNewProfile.Model.Profile data) {
                        LoginActivity.this.showProgress(false);
                        accountVerificationIntent.putExtra("email", data.getEmail());
                        startActivity(accountVerificationIntent);
                    }

                    @Override
                    public void failure(String error) {
                        LoginActivity.this.showProgress(false);
                        // When the profile cannot be loaded, the email typed into the login form
                        // is used instead.
                        accountVerificationIntent.putExtra("email", ViewUtils.getText(LoginActivity.this, R.id.email).toString());
                        startActivity(accountVerificationIntent);
                    }
                });
            }
        }

        @Override
        public void failure(String error) {
            LoginActivity.this.showProgress(false);
            DialogUtils.showMessage(LoginActivity.this, getString(R.string.login), error);
            // A failed summary clears the session, so the user is not left logged in.
            TokenStore.clearSession();
        }
    };

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when some view has focus, since its window token is needed.
        if (imm != null && imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.email_sign_in_button) {

            CharSequence usernameStr = ViewUtils.getText(this, R.id.email);
            CharSequence passwordStr = ViewUtils.getText(this, R.id.password);

            // Both validators run even when the first fails, so each field shows its own error at
            // once.
            boolean validUsername = validateEmail(usernameStr);
            boolean validPassword = validatePassword(passwordStr);

            if(validUsername && validPassword) {
                // Progress is shown before the request. It is hidden by the summary listener,
                // onLoginError and openResetPassword.
                showProgress(true);
                getLoginManager().login(usernameStr.toString(), passwordStr.toString());
                hideKeyboard();
            }

        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored referral code opens the age gate on top of this screen; onLoginComplete later
        // removes the code.
        if (!TextUtils.isEmpty(StellarReferralUtils.getCode(this))) {
            startActivity(new Intent(getApplicationContext(), AgeGateActivity.class));
        }

        ViewUtils.setOnClickListener(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginActivity.this.startActivity(new Intent(LoginActivity.this, AboutActivity.class));
            }
        }, new int[]{R.id.about_button});

        passwordField = ViewUtils.findView(this, R.id.password);
        passwordLayout = ViewUtils.findView(this, R.id.password_text_input_layout);

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the user types into the password field while it shows an error, the
                // visibility toggle that validatePassword hid comes back.
                if(!TextUtils.isEmpty(passwordField.getError())) {
                    passwordLayout.setPasswordVisibilityToggleEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onForgotPassword() {
        String packageName = getPackageName();
        String GTPackageName = "com.prinevel.kslottery.gt";

        // Only a build whose package name equals this string uses the base class's flow. Every
        // other build opens forgot_password_url.
        if (packageName.equals(GTPackageName)) {
            super.onForgotPassword();
        } else {
            String url = getResources().getString(R.string.forgot_password_url);
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                // If no app can handle the URL, the app's own web view action shows it, with a
                // title.
                Intent i = new Intent(MediaActions.getWebViewAction(this));
                i.putExtra("extra.url", url);
                i.putExtra("extra.title", getString(R.string.forgot_password_title));
                startActivity(i);
            }
        }
    }

    @Override
    public void loadSummary() {
        StellarSummary.refreshSummary(this.summaryListener);
    }

    @Override
    public void openAgeGate() {
        startActivity(new Intent(getApplicationContext(), AgeGateActivity.class));
    }

    @Override
    public void openResetPassword() {

        showProgress(false);

        startActivity(new Intent(this, ResetPasswordActivity.class));
    }

    private boolean validatePassword(CharSequence password) {
        if(TextUtils.isEmpty(password)) {
            // The toggle is hidden while the required-field error is shown; the text watcher in
            // onCreate turns it back on.
            passwordLayout.setPasswordVisibilityToggleEnabled(false);
            passwordField.setError(getResources().getString(R.string.error_field_required));
            return false;
        }
        return true;
    }

    private boolean validateEmail(CharSequence emailStr) {
        EditText emailTxt = ViewUtils.findView(this, R.id.email);
        if(TextUtils.isEmpty(emailStr)) {
            emailTxt.setError(getResources().getString(R.string.error_field_required));
            return false;
        } else if(!Patterns.EMAIL_ADDRESS.matcher(emailStr).matches()) {
            emailTxt.setError(getResources().getString(R.string.error_invalid_email));
            return false;
        }
        return true;
    }

    @Override
    public void onLoginComplete(boolean isLoggingIn) {
        if (getResources().getBoolean(R.bool.geofencing_enabled)) {
            // From Lollipop on, a job with id 1000 runs the geofence job service, named by string,
            // once any network is available; scheduling the same id again replaces a pending job.
            // Older versions start the service by its intent action, limited to this package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
                JobInfo jobInfo = new JobInfo.Builder(1000,
                        new ComponentName(this, "com.prinevel.locations.ui.geofences.GeofenceJobService"))
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .build();
                scheduler.schedule(jobInfo);
            } else {
                Intent i = new Intent(IntentActions.Geofences.getAction(this));
                i.setPackage(getPackageName());
                startService(i);
            }
        }

        // The referral code is used up here, so a later onCreate does not open the age gate again.
        StellarReferralUtils.removeCode(this);

        // A required password reset takes priority; the summary is loaded only when no reset is
        // required.
        if (!TokenStore.isPasswordResetRequired()) {
            loadSummary();
        } else {
            openResetPassword();
        }
    }

    @Override
    public void onLoginError(String message, int errorCode) {
        showProgress(false);

        // Any message containing "422" is replaced by the error_4022 text; other messages are
        // shown as they are.
        if(!TextUtils.isEmpty(message) && message.contains("422"))
        {
            message = getString(R.string.error_4022);
        }

        DialogUtils.showMessage(this, getString(R.string.login), message, true);
    }

    /*
    CHALLENGES VIEW
     */
    @Override
    public int getScreenNameResId()
    {
        return R.string.screen_login;
    }
}
