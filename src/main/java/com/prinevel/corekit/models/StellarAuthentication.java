/*
 * Groups the token and profile calls of an OAuth-style API. Controller builds a Retrofit interface
 * from the inherited mRestAdapter. Its asynchronous methods enqueue the caller's listener. Its
 * synchronous methods run on the calling thread and return the parsed body, or null on failure.
 * Model holds the Gson-mapped response types, with JSON keys given by @SerializedName.
 * StellarAuthenticationReceivedListener links a login response to a LoginListener: it captures the
 * error code from the error body, saves a successful authentication through
 * StellarAuthenticationService, and reports that code on failure.
 */
package com.prinevel.corekit.models;

import android.app.Activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.prinevel.corekit.app.StellarActions;
import com.prinevel.corekit.app.StellarAuthenticationService;
import com.prinevel.corekit.models.data.StellarData;
import com.prinevel.corekit.models.responses.StellarErrorResponse;
import com.prinevel.corekit.models.responses.StellarSuccessResponse;

import java.io.IOException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import stellar.kit.core.sdk.ActivityTracker;
import stellar.kit.core.sdk.app.BaseApplication;

public class StellarAuthentication extends StellarModule {

    /**
     * Login, synchronous login and token refresh all POST to this path, and the grant_type field
     * tells them apart.
     */
    public static final String ENDPOINT = "oauth/token";
    public static final String RESEND_EMAIL = "api/confirmations";
    public static final String REVOKE_ACCESS = "oauth/revoke";
    public static final String PROFILE_ENDPOINT = "api/profile";
    /**
     * Resolves to "api/profile/change_password".
     */
    public static final String CHANGE_PASSWORD = PROFILE_ENDPOINT + "/change_password";

    /**
     * Gives callers of the login flow a success signal and a failure carrying the server's error
     * code.
     */
    public static abstract class LoginListener {
        public abstract void success();

        public abstract void failure(String message, int errorCode);
    }
    
    
    /**
     * This is a non-static inner class, so creating one needs an enclosing StellarAuthentication
     * instance. AuthenticationReceivedListener, which it extends, has the same requirement.
     */
    public class StellarAuthenticationReceivedListener extends AuthenticationReceivedListener {

        private StellarAuthenticationService mStellarAuthenticatorService;
        /**
         * Starts at 0. failure() reports whatever value was last captured by
         * hasSpecialErrorHandling, and 0 if no non-null error response was seen.
         */
        private int mErrorCode;
        private LoginListener mLoginListener;

        public StellarAuthenticationReceivedListener(StellarAuthenticationService stellarAuthenticatorService, LoginListener loginListener) {
            mStellarAuthenticatorService = stellarAuthenticatorService;
            mLoginListener = loginListener;
        }

        @Override
        protected boolean hasSpecialErrorHandling(StellarErrorResponse response) {
            if (response != null)
                mErrorCode = response.getCode();
            return false; // only keep the code for failure(); the default error handling still runs
        }

        @Override
        public void success(Model.Authentication response) {
            // The authentication is handed to the service before the listener is told of success,
            // so anything the listener does next runs after the save call.
            mStellarAuthenticatorService.saveAuthentication(response);
            mLoginListener.success();
        }

        @Override
        public void failure(String message) {
            mLoginListener.failure(message, mErrorCode);
        }
    }

    public static final class Model<D> extends StellarModel<D> {

        public static class Authentication extends StellarData {

            @Expose
            private boolean visitor;
            @Expose
            @SerializedName("force_reset_password")
            private boolean resetPassword;
            @Expose
            @SerializedName("access_token")
            private String accessToken;
            @Expose
            @SerializedName("refresh_token")
            private String refreshToken;
            @Expose
            @SerializedName("token_type")
            private String tokenType;
            @Expose
            @SerializedName("expires_in")
            private long expiresIn;
            @Expose
            @SerializedName("created_at")
            private long createdAt;
            @Expose
            private Settings settings;

            private boolean isThirdPartyAuth = false;

            public boolean isVisitor() {
                return visitor;
            }

            public void setVisitor(boolean visitor) {
                this.visitor = visitor;
            }

            /**
             * Reads the force_reset_password flag from the token response.
             */
            public boolean shouldResetPassword() {
                return resetPassword;
            }

            public void setResetPassword(boolean resetPassword) {
                this.resetPassword = resetPassword;
            }

            public String getAccessToken() {
                return accessToken;
            }

            public void setAccessToken(String accessToken) {
                this.accessToken = accessToken;
            }

            public String getRefreshToken() {
                return refreshToken;
            }

            public void setRefreshToken(String refreshToken) {
                this.refreshToken = refreshToken;
            }

            public String getTokenType() {
                return tokenType;
            }

            public void setTokenType(String tokenType) {
                this.tokenType = tokenType;
            }

            public long getExpiresIn() {
                return expiresIn;
            }

            public void setExpiresIn(long expiresIn) {
                this.expiresIn = expiresIn;
            }

            public long getCreatedAt() {
                return createdAt;
            }

            public void setCreatedAt(long createdAt) {
                this.createdAt = createdAt;
            }

            public Settings getSettings() {
                return settings;
            }

            public void setSettings(Settings settings) {
                this.settings = settings;
            }

            public boolean isThirdPartyAuth() {
                return isThirdPartyAuth;
            }

            public void setThirdPartyAuth(boolean thirdPartyAuth) {
                isThirdPartyAuth = thirdPartyAuth;
            }
        }

        /**
         * Holds the settings object nested in the token response. Its only flag is read from
         * send_location_anonymously.
         */
        public static class Settings {

            @Expose
            @SerializedName("send_location_anonymously")
            private boolean sendLocationAnonymously;

            public boolean isSendLocationAnonymously() {
                return sendLocationAnonymously;
            }

            public void setSendLocationAnonymously(boolean sendLocationAnonymously) {
                this.sendLocationAnonymously = sendLocationAnonymously;
            }
        }

        /**
         * Typed wrapper for the response of registerGcmId on api/devices.
         */
        public class GcmRegistrationResponse extends StellarModel<RegistrationData> {

        }

        /**
         * Holds the payload of a device registration: the device_id and token fields.
         */
        public class RegistrationData {
            @Expose
            @SerializedName("device_id")
            private String deviceId;
            @Expose
            @SerializedName("token")
            private String token;

            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

        }

        public class ResendEmailResponse extends StellarModel<Message> {

        }

        /**
         * Payload of the resend-confirmation response, with a single message field.
         */
        public class Message {
            @Expose
            private String message;

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }
        }

        /**
         * Has no fields. It is the payload type of the change-password response, whose content is
         * not read.
         */
        public class Success {

        }

    }

    /**
     * The listener types below fix the response type that each Controller call delivers. They are
     * abstract, so callers subclass them.
     */
    public static abstract class RevokeTokenListener extends StellarModule.Listener<StellarSuccessResponse> {

    }

    public abstract static class ChangePasswordSuccessListener extends StellarModule.ListenerModel<Model<Model.Success>,
            Model.Success> {

    }

    public abstract static class UpdateProfileSuccessListener extends StellarModule.Listener<StellarSuccessResponse> {

    }

    public abstract static class ResendEmailSuccesslistener extends StellarModule.ListenerModel<Model<Model.Message>,
            Model.Message> {

    }

    /**
     * A non-static inner class, so its subclasses need an enclosing StellarAuthentication
     * instance.
     */
    public abstract class AuthenticationReceivedListener extends StellarModule.Listener<Model.Authentication> {

    }

    public static class Controller extends StellarModule.Controller{

        private StellarAuthenticationInterface mStellarAuthenticationInterface;

        public Controller() {
            super();
            // Relies on super() having already set mRestAdapter, because create() is called on it
            // here.
            mStellarAuthenticationInterface = mRestAdapter.create(StellarAuthenticationInterface.class);

        }

        public void changePassword(String accessToken,
                                   String oldPassword, String newPassword,
                                   String passwordConfirm, ChangePasswordSuccessListener listener) {
            // Asynchronous. The access token goes in the query string, and the three passwords are
            // sent as form fields.
            mStellarAuthenticationInterface.changePassword(accessToken, oldPassword, newPassword, passwordConfirm)
                    .enqueue(listener);
        }

        public void resendEmailConfirmation(String clientId, String clientSecret,
                                            String email, String messageName, ResendEmailSuccesslistener listener) {
            mStellarAuthenticationInterface.resendEmail(clientId, clientSecret, email, messageName).enqueue(listener);
        }

        /**
         * Synchronous, so it blocks the calling thread. Retrofit's body() is null for a non-2xx
         * response, so both an HTTP error and an IOException produce null.
         */
        public Model.GcmRegistrationResponse registerGcmId(String authToken,
                                                           String deviceId, String pushToken) {
            try {
                return mStellarAuthenticationInterface.registerGcmId(authToken, deviceId, pushToken).execute().body();
            } catch (IOException error) {
                return null;
            }

        }

        public void updateProfile(String accessToken, Map<String, String> options, UpdateProfileSuccessListener listener) {
            mStellarAuthenticationInterface.updateProfile(accessToken, options).enqueue(listener);
        }

        public void login(String grantType, String clientId, String clientSecret, String email, String phone, String cardId, String password, String provider, String assertion, AuthenticationReceivedListener listener) {
            mStellarAuthenticationInterface.login(grantType, clientId, clientSecret, email, phone, cardId, password, provider, assertion).enqueue(listener);
        }

        public void revokeAccessToken(String accessToken, String clientId, String clientSecret, RevokeTokenListener listener) {
            // The same access token is sent twice: as the query parameter that authenticates the
            // call and as the token form field, which is the token to be revoked.
            mStellarAuthenticationInterface.revoke(accessToken, accessToken, clientId, clientSecret).enqueue(listener);
        }

        /**
         * Synchronous refresh with grant type "refresh_token". Returns the new authentication on
         * success and null on an I/O failure or any other error code. Error code 4005 fires the
         * SessionExpired action through the current activity's application and then throws. That
         * application must be a BaseApplication, or the cast throws ClassCastException.
         */
        public Model.Authentication refreshToken(String clientId, String clientSecret, String refreshToken) {
            try {
                Response<Model.Authentication> responses;
                // The grant type is fixed here, so callers supply only the client credentials and
                // the refresh token.
                responses = mStellarAuthenticationInterface.refreshToken("refresh_token", clientId
                        , clientSecret, refreshToken).execute();
                if (responses.isSuccessful()) {
                    return responses.body();
                } else {
                    StellarErrorResponse responseBody = parseError(responses);
                    ActivityTracker activityTracker = ActivityTracker.getInstance();
                    // Only error code 4005 gets special handling. For any other code, or when no
                    // tracker instance is available, the method falls through and returns null.
                    if (responseBody != null && responseBody.getCode() == 4005 && activityTracker != null) {
                        Activity activity = activityTracker.getCurrentActivity();
                        ((BaseApplication) activity.getApplication()).handleAction(StellarActions.SessionExpired.getAction(activity));
                        // A RuntimeException is not caught by the IOException handler below, so it
                        // reaches the caller after the session-expired action has been dispatched.
                        throw new RuntimeException(responseBody.getMessage());
                    }
                }
            } catch (IOException e) {

            }
            // Reached on an IOException and on any unsuccessful response other than the 4005 case.
            return null;
        }

        /**
         * A blocking counterpart of the asynchronous login that sends the same form fields. It
         * returns null on an IOException and, because body() is null for non-2xx responses, on
         * HTTP errors as well.
         */
        public Model.Authentication login(String grantType, String clientId, String clientSecret, String email,
                                          String phone, String cardId, String password, String provider, String assertion) {
            try {
                return mStellarAuthenticationInterface.loginSynchronously(grantType, clientId, clientSecret, email,
                        phone, cardId, password, provider, assertion).execute().body();
            } catch (IOException e) {

            }

            return null;
        }

        /**
         * Server parameter names are the annotation strings.
         */
        private interface StellarAuthenticationInterface {

            @FormUrlEncoded
            @POST(ENDPOINT)
            Call<Model.Authentication> login(
                    @retrofit2.http.Field("grant_type") String grantType,
                    @retrofit2.http.Field("client_id") String clientId,
                    @retrofit2.http.Field("client_secret") String clientSecret,
                    @retrofit2.http.Field("email") String email,
                    @retrofit2.http.Field("mobile_phone") String phone,
                    @retrofit2.http.Field("card_id") String cardId,
                    @retrofit2.http.Field("password") String password,
                    @retrofit2.http.Field("provider") String provider,
                    @retrofit2.http.Field("assertion") String assertion);

            /**
             * Sends the same request as login(). Having a separate method lets the two be called
             * independently.
             */
            @FormUrlEncoded
            @POST(ENDPOINT)
            Call<Model.Authentication> loginSynchronously(
                    @retrofit2.http.Field("grant_type") String grantType,
                    @retrofit2.http.Field("client_id") String clientId,
                    @retrofit2.http.Field("client_secret") String clientSecret,
                    @retrofit2.http.Field("email") String email,
                    @retrofit2.http.Field("mobile_phone") String phone,
                    @retrofit2.http.Field("card_id") String cardId,
                    @retrofit2.http.Field("password") String password,
                    @retrofit2.http.Field("provider") String provider,
                    @retrofit2.http.Field("assertion") String assertion);

            @FormUrlEncoded
            @POST(ENDPOINT)
            Call<Model.Authentication> refreshToken(
                    @retrofit2.http.Field("grant_type") String grantType,
                    @retrofit2.http.Field("client_id") String clientId,
                    @retrofit2.http.Field("client_secret") String clientSecret,
                    @retrofit2.http.Field("refresh_token") String refreshToken);

            /**
             * The path is written literally here rather than taken from a constant. The token is
             * passed as a query parameter, and the device data as form fields.
             */
            @FormUrlEncoded
            @POST("api/devices")
            Call<Model.GcmRegistrationResponse> registerGcmId(@retrofit2.http.Query("access_token") String accessToken,
                                                             @retrofit2.http.Field("device_id") String deviceId,
                                                             @retrofit2.http.Field("token") String pushToken);

            @FormUrlEncoded
            @POST(RESEND_EMAIL)
            Call<Model<Model.Message>> resendEmail(@retrofit2.http.Field("client_id") String clientId,
                                                  @retrofit2.http.Field("client_secret") String clientSecret,
                                                  @retrofit2.http.Field("email") String email,
                                                  @retrofit2.http.Field("message_name") String messageName);

            @FormUrlEncoded
            @POST(REVOKE_ACCESS)
            Call<StellarSuccessResponse> revoke(@retrofit2.http.Query("access_token") String accessToken,
                                               @retrofit2.http.Field("token") String token,
                                               @retrofit2.http.Field("client_id") String clientId,
                                               @retrofit2.http.Field("client_secret") String clientSecret);

            /**
             * Each map entry becomes one form field. Retrofit's FieldMap rejects a null map, key
             * or value with IllegalArgumentException.
             */
            @FormUrlEncoded
            @PUT(PROFILE_ENDPOINT)
            Call<StellarSuccessResponse> updateProfile(@retrofit2.http.Query("access_token") String accessToken, @retrofit2.http.FieldMap Map<String, String> options);

            @FormUrlEncoded
            @PUT(CHANGE_PASSWORD)
            Call<Model<Model.Success>> changePassword(@retrofit2.http.Query("access_token") String accessToken,
                                                     @retrofit2.http.Field("current_password") String oldPassword,
                                                     @retrofit2.http.Field("password") String newPassword,
                                                     @retrofit2.http.Field("password_confirmation") String passwordConfirm);
        }

    }

}
