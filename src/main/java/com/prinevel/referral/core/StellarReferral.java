/*
 * Fetches a user's referral codes, fetches code suggestions and saves a chosen code through a
 * Retrofit interface, with each result delivered asynchronously to the caller's listener via
 * enqueue. Each static entry point builds a fresh Controller, keeps it in the shared static field
 * and passes the access token from TokenStore as a query parameter. The two GET paths first drop
 * any cached responses for their own path before issuing the request, while saving does not touch
 * the cache.
 */
package com.prinevel.referral.core;

import com.google.gson.annotations.Expose;
import com.prinevel.corekit.models.StellarModel;
import com.prinevel.corekit.models.StellarModule;
import com.prinevel.corekit.models.responses.StellarSuccessResponse;

import lib.kit.core.util.DebugLog;
import lib.kit.core.util.TokenStore;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class StellarReferral {

    public static final String ENDPOINT = "api/referral_codes";

    /**
     * Holds only the most recently created controller, since every static call replaces it.
     */
    private static Controller mReferralController;

    public StellarReferral(){

    }

    public static void getReferralCodes(final ReferralCodesReceivedListener listener) {
        DebugLog.trace();
        mReferralController = new Controller();
        mReferralController.removeResponsesFromCache(ENDPOINT);
        mReferralController.getReferralCodes(TokenStore.getAccessToken(), listener);
    }

    public static void getReferralCodeSuggestions(final CodeSuggestionsReceivedListener listener) {
        DebugLog.trace();
        mReferralController = new Controller();
        mReferralController.removeResponsesFromCache(ENDPOINT + "/suggestions");
        mReferralController.getReferralCodeSuggestions(TokenStore.getAccessToken(), listener);
    }

    public static void saveReferralCode(String refCode, final StellarModule.Listener<StellarSuccessResponse> listener) {
        DebugLog.trace();
        mReferralController = new Controller();
        // No cache entry is removed here, so a later getReferralCodes call depends on its own
        // cache clear to reflect the saved code.
        mReferralController.saveReferralCode(TokenStore.getAccessToken(), refCode , listener);
    }

    public class Model extends StellarModel<List<String>> {
    }

    public abstract static class CodeSuggestionsReceivedListener extends StellarModule.ListenerModel<Model, List<String>> {}

    public class ModelCodes extends StellarModel<List<ModelCodes.ReferralCode>> {
        /**
         * Gson reads the exposed code field when it parses each list entry of the response.
         */
        public class ReferralCode {
            @Expose
            private String code;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }
    }

    public abstract static class ReferralCodesReceivedListener extends StellarModule.ListenerModel<ModelCodes, List<ModelCodes.ReferralCode>> {}

    public static class Controller extends StellarModule.Controller {

        private StellarReferralCodeInterface mStellarReferralCodesInterface;

        public Controller() {
            super();
            // mRestAdapter comes from the superclass, so it must be set up by super() before the
            // interface can be created from it.
            this.mStellarReferralCodesInterface = mRestAdapter.create(StellarReferralCodeInterface.class);
        }

        public void getReferralCodes(String accessToken, ReferralCodesReceivedListener listener) {
            mStellarReferralCodesInterface.getReferralCodes(accessToken).enqueue( listener);
        }

        public void saveReferralCode(String accessToken, String code, final StellarModule.Listener<StellarSuccessResponse> listener) {
            // The code travels as a query parameter, and the request body is an empty string.
            mStellarReferralCodesInterface.saveReferralCode(accessToken, code, "").enqueue(listener);
        }
        public void getReferralCodeSuggestions(String accessToken, CodeSuggestionsReceivedListener listener) {
            mStellarReferralCodesInterface.getReferralCodeSuggestions(accessToken).enqueue( listener);
        }

        private interface StellarReferralCodeInterface {

            @GET(ENDPOINT)
            Call<ModelCodes> getReferralCodes(@Query("access_token") String accessToken);

            @POST(ENDPOINT)
            Call<StellarSuccessResponse> saveReferralCode(@Query("access_token") String accessToken,
                                                          @Query("code") String code,
                                                          @Body String body);

            /**
             * The path is written literally here rather than built from ENDPOINT.
             */
            @GET("api/referral_codes/suggestions")
            Call<Model> getReferralCodeSuggestions(@Query("access_token") String accessToken);

        }

    }

}
