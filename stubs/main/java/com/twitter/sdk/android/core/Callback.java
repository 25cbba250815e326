/*
 * Stand-in of Twitter Kit (com.twitter.sdk.android:twitter-core), which the Maven registry here does
 * not serve: only the members the app calls. Twitter sign-in is a device answer (the Twitter app's
 * single sign-on result, which tests deliver); API calls go to https://api.twitter.com, or to the
 * address in the system property "twitter.api_url" (the tests' local server).
 */
package com.twitter.sdk.android.core;

import retrofit2.Call;
import retrofit2.Response;

/** Twitter Kit's callback: a Retrofit callback that hands over a Result or a TwitterException. */
public abstract class Callback<T> implements retrofit2.Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            success(new Result<>(response.body(), response));
        } else {
            failure(new TwitterException("HTTP " + response.code()));
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        failure(new TwitterException(t.getMessage(), t));
    }
}
