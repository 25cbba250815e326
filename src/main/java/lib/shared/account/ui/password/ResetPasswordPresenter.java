/*
 * Sends a password change for the stored access token and reports the outcome to the attached
 * view.
 */
package lib.shared.account.ui.password;

import com.prinevel.corekit.models.StellarAuthentication;

import lib.kit.core.util.TokenStore;
import sdk.lib.common.mvp.base.MvpPresenter;

/**
 * Changes the logged-in member's password (api/profile/change_password).
 */
public class ResetPasswordPresenter<V extends ResetPasswordView> extends MvpPresenter<V> {

    public void changePassword(String currentPassword, String newPassword, String confirmation) {
        // The token is read when the call is made, so the session current at that moment is the
        // one used; the three passwords go as given.
        new StellarAuthentication.Controller().changePassword(TokenStore.getAccessToken(), currentPassword,
                newPassword, confirmation, new StellarAuthentication.ChangePasswordSuccessListener() {
                    @Override
                    public void success(StellarAuthentication.Model.Success data) {
                        // A reply is passed on only while getView() is non-null; otherwise it is
                        // dropped.
                        if (getView() != null) {
                            getView().onPasswordChanged();
                        }
                    }

                    @Override
                    public void failure(String message) {
                        if (getView() != null) {
                            getView().onPasswordChangeError(message);
                        }
                    }
                });
    }
}
