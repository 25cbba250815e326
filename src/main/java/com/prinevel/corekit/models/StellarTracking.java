/*
 * Sends fire-and-forget tracking calls to the API: a POST that records an action on a
 * notification, and a PUT that marks the profile as active. The Controller builds its proxy from
 * the shared main adapter, so initialize must run first.
 */
package com.prinevel.corekit.models;

import com.prinevel.corekit.models.responses.StellarSuccessResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class StellarTracking extends StellarModule {

    public static final String PROFILE_ENDPOINT = "api/profile";
    public static final String MESSAGES_ENDPOINT = "api/notifications";

    private interface StellarTrackingInterface {

        /**
         * The id fills the path; the access token and action go in the query string; the body is
         * an empty String sent through the Gson converter.
         */
        @POST(MESSAGES_ENDPOINT + "/{id}/track")
        Call<StellarSuccessResponse> trackMessage(@Path("id") int id, @Query("access_token") String accessToken, @Query("action") String action, @Body String body);

        @PUT(PROFILE_ENDPOINT + "/active")
        Call<StellarSuccessResponse> trackUsage(@Query("access_token") String accessToken, @Body String body);
    }

    public static class Controller extends StellarModule.Controller {

        private StellarTrackingInterface mStellarTrackingInterface;

        public Controller() {
            super();
            mStellarTrackingInterface = mRestAdapter.create(StellarTrackingInterface.class);
        }

        /**
         * Here accessToken comes first, while the interface takes id first; the order is swapped
         * when forwarding.
         */
        public void trackMessage(String accessToken, int id, String action, StellarModule.Listener<StellarSuccessResponse> listener) {
            mStellarTrackingInterface.trackMessage(id, accessToken, action, "").enqueue(listener);
        }

        /**
         * Both callbacks are empty, so the caller never learns whether the update succeeded.
         */
        public void trackUsage(String accessToken) {
            mStellarTrackingInterface.trackUsage(accessToken, "").enqueue(new StellarModule.Listener<StellarSuccessResponse>() {
                @Override
                public void failure(String message) {}

                @Override
                public void success(StellarSuccessResponse response) {}
            });
        }

    }
}
