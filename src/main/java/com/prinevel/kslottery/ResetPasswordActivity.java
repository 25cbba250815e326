/*
 * Lets a logged-in member change their password by checking the current, new and confirmation
 * entries locally and then passing them to a presenter. The presenter answers through
 * onPasswordChanged or onPasswordChangeError, and both of those close the progress dialog opened
 * on submit. A confirmed change sets a flag that, after the success dialog clears the
 * reset-required mark and finishes the screen, keeps onDestroy from ending the session. Any other
 * final exit from the screen clears the stored session.
 */
package com.prinevel.kslottery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrotia.PlayOnKS.R;

import lib.shared.account.ui.password.ResetPasswordPresenter;
import lib.shared.account.ui.password.ResetPasswordView;
import lib.kit.core.util.TokenStore;
import platform.core.common.dialog.DialogUtils;
import sdk.app.ui.util.ViewUtils;
import sdk.lib.common.mvp.base.BasePresenterActivity;

/**
 * Reset Password Activity
 */
public class ResetPasswordActivity extends BasePresenterActivity<ResetPasswordView, ResetPasswordPresenter<ResetPasswordView>> implements ResetPasswordView, View.OnClickListener {

    private EditText currentPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private TextView errorMessageView;
    private Button submitButton;
    /**
     * Created by showProgress(true) on each valid submit and dismissed only if it exists and is
     * showing.
     */
    protected ProgressDialog progressDialog;
    /**
     * Set only by a confirmed change; onDestroy reads it to decide whether the session is kept.
     */
    private boolean passwordChanged = false;
    /**
     * Zero or less turns off the length check on the new password.
     */
    protected int minPasswordLength = 0;

    @Override
    public void onPasswordChanged() {
        // Set before the dialog, so the flag is already true when its OK button finishes the
        // screen and onDestroy runs.
        passwordChanged = true;
        showProgress(false);
        DialogUtils.show(this, getString(R.string.change_successful), getString(R.string.change_message), getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the OK button clears the reset-required mark and finishes the screen.
                TokenStore.setPasswordResetRequired(false);
                finish();
            }
        }, false);
    }

    /**
     * Passing false is harmless before any submit, because a null dialog is skipped.
     */
    protected void showProgress(boolean shouldShow) {
        if (shouldShow) {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.submitting_new_password), true, false);
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onPasswordChangeError(String error) {
        showProgress(false);
        String title = getString(R.string.change_password);
        DialogUtils.showMessage(this, title, error);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.button_submit) {
            boolean invalidFormField = false;
            // Hidden at the start of each submit.
            errorMessageView.setVisibility(View.GONE);

            String currentPassword = currentPasswordEdit.getText().toString();
            String newPassword = newPasswordEdit.getText().toString();
            String confirmation = confirmPasswordEdit.getText().toString();

            // Every check runs, so each empty field gets its own required-field error in one pass.
            if (TextUtils.isEmpty(currentPassword)) {
                currentPasswordEdit.setError(getString(R.string.error_field_required));
                invalidFormField = true;
            }

            if (TextUtils.isEmpty(newPassword)) {
                newPasswordEdit.setError(getString(R.string.error_field_required));
                invalidFormField = true;
            }

            if (TextUtils.isEmpty(confirmation)) {
                confirmPasswordEdit.setError(getString(R.string.error_field_required));
                invalidFormField = true;
            }

            // With minPasswordLength 8, a new password "abc123" fails here even though it is not
            // empty.
            if (minPasswordLength > 0) {
                if (newPassword.length() < minPasswordLength) {
                    newPasswordEdit.setError(getString(R.string.error_password_length));
                    invalidFormField = true;
                }
            }

            // The presenter is called only when the new password equals its confirmation and no
            // field failed; an empty new password with an empty confirmation still stops at the
            // required-field checks.
            if (newPassword.equals(confirmation) && !invalidFormField) {
                showProgress(true);
                getPresenter().changePassword(currentPassword, newPassword, confirmation);
            } else {
                // A mismatch is reported on the confirmation field, and it replaces any
                // required-field error already there.
                if (!newPassword.equals(confirmation)) {
                    confirmPasswordEdit.setError(getString(R.string.confirm_error));
                } else {
                    errorMessageView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPasswordEdit = ViewUtils.findView(this, R.id.edit_text_current_password);
        newPasswordEdit = ViewUtils.findView(this, R.id.edit_text_new_password);
        confirmPasswordEdit = ViewUtils.findView(this, R.id.edit_text_confirm);
        errorMessageView = ViewUtils.findView(this, R.id.text_view_error_message);
        submitButton = ViewUtils.findView(this, R.id.button_submit);
        // The submit button is the only view wired to onClick.
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exit without a confirmed change ends the session, so the user is not left logged in
        // with the reset undone; a recreation (rotation) is no exit.
        if (!passwordChanged && !isChangingConfigurations()) {
            TokenStore.clearSession();
        }
    }

    @Override
    protected ResetPasswordPresenter<ResetPasswordView> createPresenter() {
        return new ResetPasswordPresenter<>();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.stellar_activity_change_password;
    }
}
