/*
 * Stand-in of Twitter Kit (com.twitter.sdk.android:twitter-core), which the Maven registry here does
 * not serve: only the members the app calls. Twitter sign-in is a device answer (the Twitter app's
 * single sign-on result, which tests deliver); API calls go to https://api.twitter.com, or to the
 * address in the system property "twitter.api_url" (the tests' local server).
 */
package com.twitter.sdk.android.core.models;

public class Tweet {
    public final long id;
    public final String text;

    public Tweet(long id, String text) {
        this.id = id;
        this.text = text;
    }
}
