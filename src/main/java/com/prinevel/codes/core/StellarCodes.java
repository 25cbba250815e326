package com.prinevel.codes.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.prinevel.challenge.core.StellarChallenges;
import com.prinevel.corekit.models.StellarModel;
import com.prinevel.corekit.models.StellarModule;

import lib.kit.core.util.TokenStore;
import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Codes members enter (tickets, promo codes): the answer's message, and a challenge the code may
 * hand out.
 */
public class StellarCodes extends StellarModule {

    public static final String ENDPOINT = "api/codes";

    /** Hears the whole answer: its message and its data. */
    public abstract static class CodeResponseListener extends StellarModule.Listener<Model<Model.CodeData>> {
    }

    /** Enters a code of the code family codeName (response_method: how it was entered, "scan" or "manual"). */
    public static void submitCode(String codeName, String code, String responseMethod, CodeResponseListener listener) {
        new Controller().mInterface.submitCode(TokenStore.getAccessToken(), codeName, code, responseMethod, true)
                .enqueue(listener);
    }

    public static class Controller extends StellarModule.Controller {
        private final CodesInterface mInterface = mRestAdapter.create(CodesInterface.class);
    }

    private interface CodesInterface {
        @POST(ENDPOINT)
        Call<Model<Model.CodeData>> submitCode(@Query("access_token") String accessToken, @Query("code_name") String codeName,
                                               @Query("code") String code, @Query("response_method") String responseMethod,
                                               @Query("embed_prize") boolean embedPrize);
    }

    public static class Model<D> extends StellarModel<D> {

        public static class CodeData {
            @Expose
            @SerializedName("response_message")
            private String responseMessage;
            @Expose
            private StellarChallenges.Model.Challenge embedded;

            public String getResponseMessage() {
                return responseMessage;
            }

            /** The challenge the code hands out, if any. */
            public StellarChallenges.Model.Challenge getEmbedded() {
                return embedded;
            }
        }
    }
}
