/*
 * Sends sign-up requests as form-encoded POSTs to api/sign_up, in three forms: fixed named fields,
 * credentials plus a free-form map, or a single map. The Controller creates its Retrofit proxy
 * from the shared main adapter in its constructor, so StellarModule.Controller.initialize must
 * have run before. Each signup method enqueues the call asynchronously and returns at once. The
 * SignUpListener then receives the StellarSuccessResponse, or the failure goes through its error
 * handling.
 */
package com.prinevel.corekit.models;

import com.prinevel.corekit.models.responses.StellarSuccessResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class StellarSignUp extends StellarModule {

    /**
     * This is resolved against the main API base URL, because the Controller uses mRestAdapter and
     * not the custom adapter.
     */
    public static final String ENDPOINT = "api/sign_up";

    private interface StellarSignUpInterface {

        @FormUrlEncoded
        @POST(ENDPOINT)
        Call<StellarSuccessResponse> signup(
                @Field("client_id") String clientId,
                @Field("client_secret") String clientSecret,
                @Field("email") String email,
                @Field("password") String password,
                @Field("password_confirmation") String passwordConfirmation,
                @Field("first_name") String firstName,
                @Field("last_name") String lastName,
                @Field("mobile_phone") String mobilePhone,
                @Field("card_id") String cardId,
                @Field("birthdate") String birthdate,
                @Field("mailing_street") String mailingStreet,
                @Field("mailing_city") String mailingCity,
                @Field("mailing_state") String mailingState,
                @Field("mailing_postal_code") String mailingPostalCode,
                @Field("referral_code") String referralCode,
                @Field("place_integration_id") String placeIntegrationId);

        /**
         * Map values are sent using their toString form. A null map, key or value makes the
         * request fail instead of being sent. A map key that repeats one of the named fields, such
         * as "email", is sent as a second entry.
         */
        @FormUrlEncoded
        @POST(ENDPOINT)
        Call<StellarSuccessResponse> signup(
                @Field("client_id") String clientId,
                @Field("client_secret") String clientSecret,
                @Field("email") String email,
                @Field("password") String password,
                @Field("password_confirmation") String passwordConfirmation,
                @FieldMap Map<String, Object> customFields);

        /**
         * The caller must supply every field here, including client_id and client_secret.
         */
        @FormUrlEncoded
        @POST(ENDPOINT)
        Call<StellarSuccessResponse> signup(
                @FieldMap Map<String, Object> parameters);
    }

    /**
     * This fixes the listener type so callers only implement success and failure.
     */
    public abstract static class SignUpListener extends StellarModule.Listener<StellarSuccessResponse> {}

    public static class Controller extends StellarModule.Controller {

        private StellarSignUpInterface mStellarSignUpInterface;

        /**
         * This throws a NullPointerException if initialize has not yet set mRestAdapter.
         */
        public Controller() {
            mStellarSignUpInterface = mRestAdapter.create(StellarSignUpInterface.class);
        }

        /**
         * Arguments are passed by position, so their order must match the interface. cardNumber is
         * sent as card_id and birthDate as birthdate.
         */
        public void signup(String clientId,
                             String clientSecret,
                             String email,
                             String password,
                             String passwordConfirmation,
                             String firstName,
                             String lastName,
                             String mobilePhone,
                             String cardNumber,
                             String birthDate,
                             String mailingStreet,
                             String mailingCity,
                             String mailingState,
                             String mailingPostalCode,
                             String referralCode,
                             String placeIntegrationId,
                             SignUpListener listener) {
            mStellarSignUpInterface.signup(
                                clientId,
                                clientSecret,
                                email,
                                password,
                                passwordConfirmation,
                                firstName,
                                lastName,
                                mobilePhone,
                                cardNumber,
                                birthDate,
                                mailingStreet,
                                mailingCity,
                                mailingState,
                                mailingPostalCode,
                                referralCode,
                                placeIntegrationId)
                        .enqueue(listener);
        }

        /**
         * Sends the five named fields together with each entry of customFields as an extra form
         * field.
         */
        public void signup(String clientId,
                             String clientSecret,
                             String email,
                             String password,
                             String passwordConfirmation,
                             Map<String, Object> customFields,
                             SignUpListener listener) {
            mStellarSignUpInterface.signup(
                    clientId,
                    clientSecret,
                    email,
                    password,
                    passwordConfirmation,
                    customFields)
                    .enqueue(listener);
        }

        /**
         * Sends only the map's entries as form fields.
         */
        public void signup(Map<String, Object> parameters, SignUpListener listener) {
            mStellarSignUpInterface.signup(parameters).enqueue(listener);
        }
    }
}
