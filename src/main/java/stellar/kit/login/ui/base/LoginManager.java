/*
 * Sends one password-grant login with the client id and secret from resources, and turns the
 * listener's outcome into the two callback methods.
 */
package stellar.kit.login.ui.base;

import android.content.Context;

import com.prinevel.corekit.app.StellarAuthenticationService;
import com.prinevel.corekit.models.StellarAuthentication;
import com.talrotia.PlayOnKS.R;

/**
 * Logs a member in with e-mail and password (oauth/token, password grant) and keeps the tokens
 * the server answers; the callback hears how it went.
 */
public class LoginManager {

    public interface Callback {
        void onLoginComplete(boolean isLoggingIn);

        void onLoginError(String message, int errorCode);
    }

    private final Context context;
    private final Callback callback;

    public LoginManager(Context context, Callback callback) {
        // The application context is kept, so the manager holds no screen through its context.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void login(String email, String password) {
        // The grant type, client id and secret, e-mail and password go into the call; the
        // remaining arguments are passed as null.
        new StellarAuthentication.Controller().login("password", context.getString(R.string.client_id),
                context.getString(R.string.client_secret), email, null, null, password, null, null,
                new StellarAuthentication().new StellarAuthenticationReceivedListener(
                        new StellarAuthenticationService(context), new StellarAuthentication.LoginListener() {
                    @Override
                    public void success() {
                        // A successful login always reports true.
                        callback.onLoginComplete(true);
                    }

                    @Override
                    public void failure(String message, int errorCode) {
                        // The server's message and error code are passed on unchanged.
                        callback.onLoginError(message, errorCode);
                    }
                }));
    }
}
