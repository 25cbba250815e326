/*
 * Wraps the offers REST calls. Each public method builds a fresh Controller, whose Retrofit
 * interface issues the request with the stored access token, and enqueues it with the caller's
 * listener as the callback. getOffer yields one Offer. respondToOffer posts the member's response
 * and yields a success response.
 */
package com.prinevel.offers.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.prinevel.corekit.models.StellarModel;
import com.prinevel.corekit.models.StellarModule;
import com.prinevel.corekit.models.responses.StellarSuccessResponse;

import lib.kit.core.util.DebugLog;
import lib.kit.core.util.TokenStore;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The programme's offers: one offer, and the member's response to one.
 */
public class StellarOffers extends StellarModule {

    /**
     * A relative path, so both requests resolve against the base URL of the inherited REST
     * adapter.
     */
    public static final String ENDPOINT = "api/offers";

    /**
     * Replaced on every call, so it holds only the controller of the latest request.
     */
    private static Controller mOffersController;

    public abstract static class OfferResponseSuccessListener extends StellarModule.Listener<StellarSuccessResponse> {
    }

    public abstract static class OfferReceivedListener extends StellarModule.ListenerModel<Model<Model.Offer>, Model.Offer> {
    }

    public static void getOffer(int offerId, OfferReceivedListener listener) {
        DebugLog.trace();
        mOffersController = new Controller();
        // Example: offer 42 becomes GET api/offers/42, with access_token as a query parameter.
        mOffersController.mInterface.getOffer(offerId, TokenStore.getAccessToken()).enqueue(listener);
    }

    public static void respondToOffer(int offerId, OfferResponseSuccessListener listener) {
        DebugLog.trace();
        mOffersController = new Controller();
        mOffersController.mInterface.respond(offerId, TokenStore.getAccessToken()).enqueue(listener);
    }

    public static class Controller extends StellarModule.Controller {
        /**
         * Created from the inherited mRestAdapter when the controller is constructed.
         */
        private final StellarOffersInterface mInterface = mRestAdapter.create(StellarOffersInterface.class);
    }

    private interface StellarOffersInterface {
        @GET(ENDPOINT + "/{id}")
        Call<Model<Model.Offer>> getOffer(@Path("id") int offerId, @Query("access_token") String accessToken);

        @POST(ENDPOINT + "/{id}/respond")
        Call<StellarSuccessResponse> respond(@Path("id") int offerId, @Query("access_token") String accessToken);
    }

    public static final class Model<D> extends StellarModel<D> {

        /**
         * An offer. Its internal URL names what it leads to: "challenge://ID", "reward://ID" or
         * "offer://ID".
         */
        public static class Offer {
            @Expose
            private int id;
            @Expose
            private String name;
            @Expose
            private String description;
            @Expose
            @SerializedName("internal_url")
            private String internalUrl;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public String getInternalUrl() {
                return internalUrl;
            }
        }
    }
}
