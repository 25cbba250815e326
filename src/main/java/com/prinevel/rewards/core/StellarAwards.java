/*
 * Client for api/awards: refreshAwards clears the cached responses for the endpoint, then asks for
 * one page of the member's awards filtered by kind and status. The parsed list is delivered to the
 * listener.
 */
package com.prinevel.rewards.core;

import com.google.gson.annotations.Expose;
import com.prinevel.corekit.models.StellarModel;
import com.prinevel.corekit.models.StellarModule;

import java.util.List;

import lib.kit.core.util.TokenStore;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * What the member was awarded: rewards won or received, by kind and status.
 */
public class StellarAwards extends StellarModule {

    public static final String ENDPOINT = "api/awards";

    /**
     * Binds the response wrapper and its payload, awards of StellarRewards rewards, for
     * ListenerModel.
     */
    public abstract static class RewardAwardsReceivedListener
            extends ListenerModel<Model<Model.Awards<StellarRewards.Model.Reward>>, Model.Awards<StellarRewards.Model.Reward>> {
    }

    public static void refreshAwards(int page, String kind, String status, RewardAwardsReceivedListener listener) {
        Controller controller = new Controller();
        // Unlike StellarRewards.refreshRewards, which clears the cache only when asked, this
        // clears it on every call.
        controller.removeResponsesFromCache(ENDPOINT);
        controller.mInterface.getRewardAwards(TokenStore.getAccessToken(), page, kind, status).enqueue(listener);
    }

    public static class Controller extends StellarModule.Controller {
        /**
         * Each call builds a new Controller, and with it a new Retrofit implementation from the
         * inherited rest adapter.
         */
        private final AwardsInterface mInterface = mRestAdapter.create(AwardsInterface.class);
    }

    private interface AwardsInterface {
        /**
         * The kind argument goes out as the type query parameter.
         */
        @GET(ENDPOINT)
        Call<Model<Model.Awards<StellarRewards.Model.Reward>>> getRewardAwards(@Query("access_token") String accessToken,
                                                                              @Query("page") int page,
                                                                              @Query("type") String kind,
                                                                              @Query("status") String status);
    }

    public static final class Model<D> extends StellarModel<D> {

        public static class Awards<T> {
            @Expose
            private List<T> awards;

            public List<T> getAwards() {
                return awards;
            }
        }
    }
}
