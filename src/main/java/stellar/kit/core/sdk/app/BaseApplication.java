package stellar.kit.core.sdk.app;

import android.app.Application;
import android.content.Intent;

import com.prinevel.corekit.app.StellarActions;
import com.prinevel.corekit.models.StellarAuthentication;
import com.prinevel.corekit.models.StellarModule;
import com.prinevel.corekit.models.responses.StellarSuccessResponse;
import com.talrotia.PlayOnKS.R;

import lib.kit.core.util.TokenStore;
import loyalty.sdk.core.app.intents.LogoutRequest;
import stellar.kit.core.sdk.ActivityTracker;

/**
 * The application base: at start it sets up the network core with the server settings from
 * resources and starts the activity tracker.
 */
public abstract class BaseApplication extends Application {

    /**
     * The platform's code for an access token it no longer accepts.
     */
    public static final int SESSION_EXPIRED_ERROR_CODE = 4003;

    @Override
    public void onCreate() {
        super.onCreate();
        String apiUrl = getString(R.string.api_base_url);
        new StellarModule.Controller().initialize(this, apiUrl, apiUrl, getString(R.string.api_key),
                errorCode -> {
                    if (errorCode == SESSION_EXPIRED_ERROR_CODE) {
                        handleErrorCode(errorCode);
                    }
                },
                null, getResources().getBoolean(R.bool.api_logging_enabled));
        ActivityTracker.start(this, createLifecycleCallbacks(), this::onAppResumed);
    }

    /**
     * Called on a network thread when the server no longer accepts the session.
     */
    public void handleErrorCode(int errorCode) {
    }

    public ActivityTracker.LifecycleListener createLifecycleCallbacks() {
        return null;
    }

    public ActivityTracker.UpgradeCheckListener getUpgradeCheckListener() {
        return null;
    }

    /**
     * The app came back to the foreground: check for an upgrade.
     */
    public void onAppResumed() {
        ActivityTracker.UpgradeCheckListener listener = getUpgradeCheckListener();
        if (listener != null) {
            listener.onUpgradeCheck();
        }
    }

    /**
     * Opens the screen that handles one of the SDK's actions, as the first screen of a new task.
     * An expired session is cleared first.
     */
    public void handleAction(String action) {
        if (StellarActions.SessionExpired.getAction(this).equals(action)) {
            TokenStore.clearSession();
        }
        Intent intent = new Intent(action).setPackage(getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Records whether a member is logged in: logged out, what is left of an earlier session is
     * cleared.
     */
    public void setLoggedIn(boolean loggedIn) {
        if (!loggedIn) {
            TokenStore.clearSession();
        }
    }

    /**
     * Revokes the member's access token at the server; whatever it answers, the session ends and
     * the screen that handles an ended session (the login screen) replaces the app's screens.
     */
    public void logout(LogoutRequest request) {
        new StellarAuthentication.Controller().revokeAccessToken(TokenStore.getAccessToken(),
                getString(R.string.client_id), getString(R.string.client_secret),
                new StellarAuthentication.RevokeTokenListener() {
                    @Override
                    public void success(StellarSuccessResponse data) {
                        endSession(request);
                    }

                    @Override
                    public void failure(String message) {
                        endSession(request);
                    }
                });
    }

    private void endSession(LogoutRequest request) {
        handleAction(StellarActions.SessionExpired.getAction(this));
        request.getActivity().finish();
    }
}
