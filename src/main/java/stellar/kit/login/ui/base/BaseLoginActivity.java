package stellar.kit.login.ui.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.talrotia.PlayOnKS.R;

import sdk.loyalty.ui.activity.BaseActivity;

/**
 * The login screen of the SDK: e-mail, password, sign in, forgotten password and sign up. The
 * app decides what follows a login (loadSummary, openResetPassword) and where sign-up starts.
 */
public abstract class BaseLoginActivity extends BaseActivity implements View.OnClickListener, LoginManager.Callback {

    private LoginManager loginManager;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stellar_activity_login);
        loginManager = new LoginManager(this, this);
        for (int id : new int[]{R.id.email_sign_in_button, R.id.forgot_password_button, R.id.sign_up_button}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.forgot_password_button) {
            onForgotPassword();
        } else if (view.getId() == R.id.sign_up_button) {
            openAgeGate();
        }
    }

    /** Opens the platform's page for a forgotten password. */
    protected void onForgotPassword() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.forgot_password_url))));
    }

    public LoginManager getLoginManager() {
        return loginManager;
    }

    public void showProgress(boolean show) {
        if (show) {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.login_progress), true, false);
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Loads the member's summary once the login succeeded. */
    public abstract void loadSummary();

    public abstract void openAgeGate();

    public abstract void openResetPassword();

    @Override
    protected void onDestroy() {
        showProgress(false);
        super.onDestroy();
    }
}
