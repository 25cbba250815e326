/*
 * Turns the tweet composer's upload success, upload failure and cancel broadcasts into the app's
 * own TWEET_SUCCESS, TWEET_FAILURE and TWEET_CANCEL actions. It then sends them again through
 * LocalBroadcastManager, so the receivers registered for those actions inside this process can
 * react without listening to the composer's broadcasts themselves.
 */
package com.prinevel.challenge.ui.challenge_response.social_media.twitter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Class for receiving message from Twitter
 */

public class StellarTwitterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String challengeIntentAction = null;
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction()))
            challengeIntentAction = "com.stellar.TWEET_SUCCESS";
        else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction()))
            challengeIntentAction = "com.stellar.TWEET_FAILURE";
        else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction()))
            challengeIntentAction = "com.stellar.TWEET_CANCEL";

        // A local broadcast reaches only receivers registered with LocalBroadcastManager in this
        // app, not other apps.
        Intent twitterIntent = new Intent(challengeIntentAction);
        LocalBroadcastManager.getInstance(context).sendBroadcast(twitterIntent);
    }
}
