/*
 * Holds the register screen's form fields and a blocking progress dialog, and turns the
 * presenter's results into a login or an error message. A subclass reads the fields and calls
 * getPresenter().register. On success the same email and password go to LoginManager, whose
 * callbacks come back to this activity.
 */
package lib.shared.account.ui.register;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talrotia.PlayOnKS.R;

import platform.core.common.dialog.DialogUtils;
import stellar.kit.login.ui.base.LoginManager;

/**
 * The SDK's register screen: the account's fields and sign-up. A created account is logged in
 * at once; the app decides what follows (loadSummary from onLoginComplete).
 */
public abstract class BaseActivity extends sdk.loyalty.ui.activity.BaseActivity implements View.OnClickListener,
        LoginManager.Callback {

    /**
     * Protected so subclasses can read and check the entered values before registering.
     */
    protected EditText emailField;
    protected EditText passwordField;
    protected EditText confirmPasswordField;
    protected EditText phoneField;
    protected EditText addressField;
    protected EditText cityField;
    protected EditText mailingStateField;
    protected EditText zipField;
    protected ProgressDialog progressDialog;

    private RegisterPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stellar_activity_register);
        emailField = findViewById(R.id.email_edit_text);
        passwordField = findViewById(R.id.password_edit_text);
        confirmPasswordField = findViewById(R.id.confirm_password_edit_text);
        phoneField = findViewById(R.id.mobile_phone_edit_text);
        addressField = findViewById(R.id.mailing_street_edit_text);
        cityField = findViewById(R.id.mailing_city_edit_text);
        mailingStateField = findViewById(R.id.mailing_state_edit_text);
        zipField = findViewById(R.id.mailing_postal_code_edit_text);
        findViewById(R.id.sign_up_button).setOnClickListener(this);
        // Created after the fields are bound; the presenter keeps this activity as its view.
        presenter = new RegisterPresenter(this);
    }

    public RegisterPresenter getPresenter() {
        return presenter;
    }

    protected void showProgress(boolean show) {
        if (show) {
            // Each show call makes a new non-cancelable, indeterminate dialog and keeps only the
            // newest one in progressDialog.
            progressDialog = ProgressDialog.show(this, "", getString(R.string.progress_create_account_message), true, false);
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** The account exists: the member is logged in with it. */
    public void onRegisterSuccess(String email, String password) {
        // The progress dialog stays up across the login. onLoginError hides it, and the success
        // path belongs to the subclass.
        new LoginManager(this, this).login(email, password);
    }

    public void onRegisterError(String error, String errorResponse) {
        // Hides the progress before the message dialog, so the two don't stack.
        showProgress(false);
        DialogUtils.showMessage(this, getString(R.string.sign_up), error);
    }

    @Override
    public void onLoginError(String error, int errorCode) {
        showProgress(false);
        DialogUtils.showMessage(this, getString(R.string.login), error);
    }

    /** Loads the member's summary once the new account is logged in. */
    public abstract void loadSummary();

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving its window when the
        // screen closes mid-request.
        showProgress(false);
        super.onDestroy();
    }
}
