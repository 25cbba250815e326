/*
 * Fetches api/info as a free-form map of string keys to objects. Each static getInfo() call
 * creates a new Controller, stores it in a static field, drops cached responses for the endpoint,
 * and queries with either an access token or client credentials. The unused parameters are passed
 * as null, and Retrofit leaves null @Query values out of the URL.
 */
package com.prinevel.corekit.models;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class StellarInfo extends StellarModule {
    public static final String ENDPOINT = "api/info";
    /**
     * Overwritten on every static getInfo call, so it holds only the most recently created
     * controller.
     */
    private static Controller mInfoController;

    /**
     * Delivers the response payload as an untyped map. Callers must cast the values themselves.
     */
    public abstract static class InfoReceivedListener extends StellarModule.ListenerModel<Model<Map<String, Object>>, Map<String, Object>> {
    }

    public static final class Model<D> extends StellarModel<D> {
        //endpoint: api/info
    }

    private interface StellarInfoInterface {
        @GET(ENDPOINT)
        Call<Model<Map<String, Object>>> getInfo(@Query("access_token") String accessToken,
                                                 @Query("client_id") String clientId,
                                                 @Query("client_secret") String clientSecret);
    }

    public static class Controller extends StellarModule.Controller{

        private StellarInfoInterface mStellarInfoInterface;

        public Controller() {
            super();
            // Relies on the base constructor having set mRestAdapter before create() is called.
            mStellarInfoInterface = mRestAdapter.create(StellarInfoInterface.class);
        }

        public void getInfo(String authToken, String clientId, String clientSecret, InfoReceivedListener listener) {
            mStellarInfoInterface.getInfo(authToken, clientId, clientSecret).enqueue(listener);
        }

    }

    public static void getInfo(String accessToken, InfoReceivedListener listener) {
        mInfoController = new Controller();
        // Cached api/info responses are removed before each request.
        mInfoController.removeResponsesFromCache(ENDPOINT);
        // Only the access token is sent, and the client id and secret are left out of the query.
        mInfoController.getInfo(accessToken, null, null, listener);
    }

    public static void getInfo(String clientId, String clientSecret, InfoReceivedListener listener) {
        mInfoController = new Controller();
        mInfoController.removeResponsesFromCache(ENDPOINT);
        // Only the client credentials are sent, and access_token is left out of the query.
        mInfoController.getInfo(null, clientId, clientSecret, listener);
    }

}
