/*
 * Runs a Twitter challenge's actions through StellarTwitterApiClient for whichever session is
 * active at the time of each call, and links that session to the platform through
 * StellarNewProfile. Follow, like and connect report through TwitterCallback. Posts and shares
 * instead broadcast the tweet composer's UPLOAD_SUCCESS or UPLOAD_FAILURE action to this app's own
 * package. A member must be signed in before any of these are called, since each one reads the
 * active session.
 */
package com.prinevel.challenge.ui.challenge_response.social_media.twitter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prinevel.corekit.models.StellarModule;
import com.prinevel.profile.core.StellarNewProfile;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

/**
 * Headless: what a Twitter challenge does on Twitter for the signed-in member (follow, like, post,
 * share) and linking the member's Twitter account to the platform. Posts end as the tweet
 * composer's uploads do, with its UPLOAD_SUCCESS or UPLOAD_FAILURE broadcast.
 */
public class TwitterHelperFragment extends Fragment {

    /**
     * Follow, like and connect report through this; posts report through the broadcasts in upload
     * instead.
     */
    public interface TwitterCallback {
        void onSuccess();

        void onFailure(String error);
    }

    /** The screen that uses the helper. */
    public interface TwitterResponseView {
    }

    /**
     * Builds a new service from the session that is active at the moment of each call; no session
     * is kept between calls.
     */
    private StellarTwitterApiClient.TwitterService service() {
        return new StellarTwitterApiClient(TwitterCore.getInstance().getSessionManager().getActiveSession())
                .getTwitterService();
    }

    /**
     * Adapts a TwitterCallback to the Twitter SDK's Callback, dropping the result and passing on
     * only the exception message.
     */
    private static <T> Callback<T> callback(final TwitterCallback callback) {
        return new Callback<T>() {
            @Override
            public void success(Result<T> result) {
                callback.onSuccess();
            }

            @Override
            public void failure(TwitterException exception) {
                callback.onFailure(exception.getMessage());
            }
        };
    }

    /** Makes sure the member follows the account (following it when not yet). */
    public void verifyAccount(String screenName, TwitterCallback callback) {
        // The regex ^@ removes only a leading "@", so "@name" becomes "name".
        service().follow(screenName.replaceFirst("^@", ""), false).enqueue(callback(callback));
    }

    public void connectToTwitter(final TwitterCallback callback) {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        // Sends the active session's token to the platform. A reply whose success flag is false
        // becomes the generic error text.
        StellarNewProfile.connectToTwitter(session.getAuthToken().token, new StellarModule.Listener<StellarNewProfile.Model.ConnectStatus>() {
            @Override
            public void success(StellarNewProfile.Model.ConnectStatus status) {
                if (status.getSuccess()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(getString(com.talrotia.PlayOnKS.R.string.error_generic));
                }
            }

            @Override
            public void failure(String message) {
                callback.onFailure(message);
            }
        });
    }

    /** Tweets the challenge's first text with its hashtags. */
    public void postTweet(List<String> texts, List<String> hashtags, String imageUrl) {
        // Starts from the first text, or "" when texts is null or empty, then adds each hashtag
        // with a single "#". For example, texts ["Hi"] and hashtags ["#a","b"] give "Hi #a #b".
        // With no texts the result is " #a #b", which trim turns into "#a #b".
        StringBuilder status = new StringBuilder(texts == null || texts.isEmpty() ? "" : texts.get(0));
        if (hashtags != null) {
            for (String hashtag : hashtags) {
                status.append(" #").append(hashtag.replaceFirst("^#", ""));
            }
        }
        upload(status.toString().trim());
    }

    public void shareTweet(String body, String url, String imageUrl) {
        // The URL is added after a space only when it is non-empty: body "Go" with url "x.y" gives
        // "Go x.y".
        upload(TextUtils.isEmpty(url) ? body : body + " " + url);
    }

    public void likeTweet(long tweetId, ViewGroup container, TwitterCallback callback) {
        service().like(tweetId).enqueue(callback(callback));
    }

    private void upload(String status) {
        // The application context is taken before the request, so the broadcast can still be sent
        // if the fragment detaches meanwhile. requireContext throws if the fragment is already
        // detached.
        final Context context = requireContext().getApplicationContext();
        service().post(status).enqueue(new Callback<Tweet>() {
            @Override
            public void success(Result<Tweet> result) {
                // setPackage restricts delivery to receivers inside this app.
                context.sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS")
                        .setPackage(context.getPackageName()));
            }

            @Override
            public void failure(TwitterException exception) {
                context.sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE")
                        .setPackage(context.getPackageName()));
            }
        });
    }
}
