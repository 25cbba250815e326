package com.prinevel.challenge.ui.challenge_response.social_media.twitter;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Class represents client for calling the Twitter API
 */

public class StellarTwitterApiClient extends TwitterApiClient {

    /**
     * @param session the user's Twitter session
     */
    public StellarTwitterApiClient(TwitterSession session) {
        super(session);
    }

    /**
     * Provide TwitterService
     *
     * @return TwitterService
     */
    public TwitterService getTwitterService() {
        // The service is built by the base client for the session passed to the constructor.
        return getService(TwitterService.class);
    }

    /**
     * Creates REST calls to follow an account and to post a Tweet
     */
    public interface TwitterService {
        /**
         * Form-encoded POST. The boolean is sent as the "follow" field, which serves as the
         * notifications flag.
         */
        @FormUrlEncoded
        @POST("/1.1/friendships/create.json")
        Call<User> follow(@Field("screen_name") String screenName, @Field("follow") boolean notifications);

        /**
         * Form-encoded POST. The status text is sent as the "status" field.
         */
        @FormUrlEncoded
        @POST("/1.1/statuses/update.json")
        Call<Tweet> post(@Field("status") String status);

        @FormUrlEncoded
        @POST("/1.1/favorites/create.json")
        Call<Tweet> like(@Field("id") long tweetId);
    }
}
