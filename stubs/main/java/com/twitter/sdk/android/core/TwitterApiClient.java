/*
 * Stand-in of Twitter Kit (com.twitter.sdk.android:twitter-core), which the Maven registry here does
 * not serve: only the members the app calls. Twitter sign-in is a device answer (the Twitter app's
 * single sign-on result, which tests deliver); API calls go to https://api.twitter.com, or to the
 * address in the system property "twitter.api_url" (the tests' local server).
 */
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The REST client of a signed-in user (its token in the Authorization header). */
public class TwitterApiClient {
    private final Retrofit retrofit;

    public TwitterApiClient(TwitterSession session) {
        final String token = session == null ? "" : session.getAuthToken().token;
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request()
                .newBuilder().header("Authorization", "OAuth oauth_token=\"" + token + "\"").build())).build();
        Handler main = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder().baseUrl(System.getProperty("twitter.api_url", "https://api.twitter.com/"))
                .client(client).callbackExecutor(main::post).addConverterFactory(GsonConverterFactory.create()).build();
    }

    protected <T> T getService(Class<T> service) {
        return retrofit.create(service);
    }
}
