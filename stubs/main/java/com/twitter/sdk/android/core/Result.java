/*
 * Stand-in of Twitter Kit (com.twitter.sdk.android:twitter-core), which the Maven registry here does
 * not serve: only the members the app calls. Twitter sign-in is a device answer (the Twitter app's
 * single sign-on result, which tests deliver); API calls go to https://api.twitter.com, or to the
 * address in the system property "twitter.api_url" (the tests' local server).
 */
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;
    public final retrofit2.Response response;

    public Result(T data, retrofit2.Response response) {
        this.data = data;
        this.response = response;
    }
}
