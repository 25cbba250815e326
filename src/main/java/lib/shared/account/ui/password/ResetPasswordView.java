package lib.shared.account.ui.password;

/**
 * The screen where a member chooses a new password.
 */
public interface ResetPasswordView {

    void onPasswordChanged();

    void onPasswordChangeError(String error);
}
