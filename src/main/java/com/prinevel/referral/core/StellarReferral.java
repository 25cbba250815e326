package com.prinevel.referral.core;

import com.google.gson.annotations.Expose;
import com.prinevel.corekit.models.StellarModel;
import com.prinevel.corekit.models.StellarModule;
import com.prinevel.corekit.models.responses.StellarSuccessResponse;

import lib.platform.core.util.DebugLog;
import lib.platform.core.util.SessionManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.z.a;
import retrofit2.z.n;
import retrofit2.z.s;

/**
 * Static entry points for the referral-code REST calls; each call builds a fresh Controller and
 * reads the access token at call time.
 */
public class StellarReferral {

    public static final String ENDPOINT = "api/referral_codes";

    /**
     * Reassigned by every entry point, so it only ever holds the controller of the latest request.
     */
    private static Controller mReferralController;

    public StellarReferral(){

    }

    public static void getReferralCodes(final ReferralCodesReceivedListener listener) {
        DebugLog.init();
        mReferralController = new Controller();
        // The key cleared here equals the request path, so it must change together with the @GET
        // path on getReferralCodes.
        mReferralController.removeResponsesFromCache(ENDPOINT);
        mReferralController.getReferralCodes(SessionManager.getAccessToken(), listener);
    }

    public static void getReferralCodeSuggestions(final CodeSuggestionsReceivedListener listener) {
        DebugLog.init();
        mReferralController = new Controller();
        // ENDPOINT + "/suggestions" spells the same path as the literal on
        // getReferralCodeSuggestions; keep the two in step.
        mReferralController.removeResponsesFromCache(ENDPOINT + "/suggestions");
        mReferralController.getReferralCodeSuggestions(SessionManager.getAccessToken(), listener);
    }

    public static void saveReferralCode(String refCode, final StellarModule.Listener<StellarSuccessResponse> listener) {
        DebugLog.init();
        mReferralController = new Controller();
        // Unlike the two reads, saving clears nothing beforehand.
        mReferralController.saveReferralCode(SessionManager.getAccessToken(), refCode , listener);
    }

    public class Model extends StellarModel<List<String>> {
    }

    public abstract static class CodeSuggestionsReceivedListener extends StellarModule.ListenerModel<Model, List<String>> {}

    /**
     * The payload is a list of ReferralCode objects, each carrying one code string.
     */
    public class ModelCodes extends StellarModel<List<ModelCodes.ReferralCode>> {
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
            this.mStellarReferralCodesInterface = mRestAdapter.a(StellarReferralCodeInterface.class);
        }

        public void getReferralCodes(String accessToken, ReferralCodesReceivedListener listener) {
            // The listener goes straight to enqueue, so the result arrives asynchronously and this
            // method returns before it.
            mStellarReferralCodesInterface.getReferralCodes(accessToken).enqueue( listener);
        }

        public void saveReferralCode(String accessToken, String code, final StellarModule.Listener<StellarSuccessResponse> listener) {
            mStellarReferralCodesInterface.saveReferralCode(accessToken, code, "").enqueue(listener);
        }
        public void getReferralCodeSuggestions(String accessToken, CodeSuggestionsReceivedListener listener) {
            mStellarReferralCodesInterface.getReferralCodeSuggestions(accessToken).enqueue( listener);
        }

        private interface StellarReferralCodeInterface {

            @GET(ENDPOINT)
            Call<ModelCodes> getReferralCodes(@s("access_token") String accessToken);

            /**
             * The token and the code go out under the names "access_token" and "code".
             */
            @n(ENDPOINT)
            Call<StellarSuccessResponse> saveReferralCode(@s("access_token") String accessToken,
                                                          @s("code") String code,
                                                          @a String body);

            @GET("api/referral_codes/suggestions")
            Call<Model> getReferralCodeSuggestions(@s("access_token") String accessToken);

        }

    }

}
