/*
 * Sends a sign-up request with the app's client credentials and routes the reply back to the
 * register activity, unless that activity has been destroyed.
 */
package lib.shared.account.ui.register;

import android.content.Context;

import com.prinevel.corekit.models.StellarSignUp;
import com.prinevel.corekit.models.responses.StellarSuccessResponse;
import com.talrotia.PlayOnKS.R;

/**
 * Creates the member's account (api/sign_up) and tells the register screen how it went.
 */
public class RegisterPresenter {

    private final Context context;
    private final BaseActivity view;

    public RegisterPresenter(BaseActivity view) {
        // Strings are read from the application context; the activity is kept only to report back.
        this.context = view.getApplicationContext();
        this.view = view;
    }

    /** The password is sent as its own confirmation: the screen has compared the two already. */
    public void register(String email, String password, String firstName, String lastName, String phone,
                         String birthday, String street, String city, String stateCode, String postalCode,
                         String referralCode) {
        // The client id and secret come from string resources. The password fills both password
        // positions, and two fields this screen doesn't collect are sent as null.
        new StellarSignUp.Controller().signup(context.getString(R.string.client_id),
                context.getString(R.string.client_secret), email, password, password, firstName, lastName, phone,
                null, birthday, street, city, stateCode, postalCode, referralCode, null,
                new StellarSignUp.SignUpListener() {
                    @Override
                    public void success(StellarSuccessResponse data) {
                        // Replies that arrive after the activity is destroyed are dropped, so no
                        // login or dialog starts on a closed screen.
                        if (!view.isDestroyed()) {
                            view.onRegisterSuccess(email, password);
                        }
                    }

                    @Override
                    public void failure(String message) {
                        if (!view.isDestroyed()) {
                            // The failure carries only a message, so errorResponse is null.
                            view.onRegisterError(message, null);
                        }
                    }
                });
    }
}
