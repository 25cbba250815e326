/*
 * Fetches the logged-in member's summary from the api/summary endpoint through a Retrofit
 * interface, with models mapped by Gson annotations. refreshSummary first clears cached responses
 * for the endpoint. It then enqueues the GET with the stored access token as a query parameter,
 * and the listener receives the parsed Summary. Each call builds a new Controller, whose interface
 * comes from the base class's rest adapter.
 */
package com.prinevel.summary.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.prinevel.corekit.models.StellarModel;
import com.prinevel.corekit.models.StellarModule;

import lib.kit.core.util.DebugLog;
import lib.kit.core.util.TokenStore;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The logged-in member's summary: who the member is and whether the e-mail address still needs
 * its confirmation.
 */
public class StellarSummary extends StellarModule {

    public static final String ENDPOINT = "api/summary";

    public abstract static class SummaryReceivedListener extends StellarModule.ListenerModel<Model<Model.Summary>, Model.Summary> {
    }

    /** Fetches the summary afresh (never from the HTTP cache). */
    public static void refreshSummary(SummaryReceivedListener listener) {
        DebugLog.trace();
        Controller controller = new Controller();
        // Clearing the cache first makes the call reach the server instead of returning a stored
        // copy.
        controller.removeResponsesFromCache(ENDPOINT);
        // enqueue runs the request asynchronously and reports back through the listener.
        controller.mInterface.getSummary(TokenStore.getAccessToken()).enqueue(listener);
    }

    public static class Controller extends StellarModule.Controller {
        /**
         * Built from the inherited rest adapter each time a Controller is created.
         */
        private final StellarSummaryInterface mInterface = mRestAdapter.create(StellarSummaryInterface.class);
    }

    private interface StellarSummaryInterface {
        /**
         * The token goes in the URL as the access_token query parameter.
         */
        @GET(ENDPOINT)
        Call<Model<Model.Summary>> getSummary(@Query("access_token") String accessToken);
    }

    public static final class Model<D> extends StellarModel<D> {

        public static class Summary {
            @Expose
            private Member member;

            public Member getMember() {
                return member;
            }
        }

        public static class Member {
            /**
             * Each SerializedName maps a snake_case JSON key onto the camel-case field.
             */
            @Expose
            @SerializedName("first_name")
            private String firstName;
            @Expose
            @SerializedName("current_tier")
            private String currentTier;
            @Expose
            @SerializedName("email_confirmation_required")
            private boolean emailConfirmationRequired;

            public String getFirstName() {
                return firstName;
            }

            public String getCurrentTier() {
                return currentTier;
            }

            public boolean isEmailConfirmationRequired() {
                return emailConfirmationRequired;
            }
        }
    }
}
