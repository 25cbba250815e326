/*
 * Builds Retrofit services for Instagram's v1 endpoints and its OAuth code exchange, all rooted at
 * the instagram_api_url string, with Gson turning the JSON into the nested model classes. One
 * Retrofit instance is built per client, and each get...Service call creates a proxy from it.
 * Enqueued callbacks run on the main thread. The v1 user and media answers arrive wrapped in
 * InstagramResponse, whose data field holds the typed payload; the token and oEmbed answers are
 * read directly.
 */
package com.prinevel.challenge.ui.challenge_response.social_media.instagram;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.talrotia.PlayOnKS.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Instagram's legacy API (setting instagram_api_url): trading a sign-in code for the member's
 * token, media, users and relationships, and oEmbed.
 */
public class StellarInstagramApiClient {

    private final Retrofit retrofit;

    public StellarInstagramApiClient(Context context) {
        android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        // main::post makes every enqueued callback run on the main looper, so callers may update
        // views from it. Retrofit rejects a base URL that does not end in "/", which the relative
        // paths below depend on.
        retrofit = new Retrofit.Builder().baseUrl(context.getString(R.string.instagram_api_url)).callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    /**
     * Each call returns a new proxy over the shared Retrofit instance.
     */
    public AuthInterface getAuthService() {
        return retrofit.create(AuthInterface.class);
    }

    public MediaInterface getMediaService() {
        return retrofit.create(MediaInterface.class);
    }

    public UserInterface getUserService() {
        return retrofit.create(UserInterface.class);
    }

    public EmbedInterface getEmbedService() {
        return retrofit.create(EmbedInterface.class);
    }

    public interface AuthInterface {
        /**
         * OAuth 2.0 authorization-code exchange. The redirect_uri must match the one used to obtain
         * the code.
         */
        @FormUrlEncoded
        @POST("oauth/access_token")
        Call<AccessTokenResponse> initialize(@Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("grant_type") String grantType, @Field("redirect_uri") String redirectUri, @Field("code") String code);
    }

    public interface MediaInterface {
        /**
         * Fetches one media item by id; needs the access token from the code exchange.
         */
        @GET("v1/media/{media_id}")
        Call<InstagramResponse<MediaDetails>> getMediaDetails(@Path("media_id") String mediaId, @Query("access_token") String accessToken);
    }

    public interface UserInterface {
        /**
         * Both calls need a user access token. search takes a free-text query and returns a list of
         * users, possibly empty.
         */
        @GET("v1/users/{user_id}/relationship")
        Call<InstagramResponse<Relationship>> getRelationship(@Path("user_id") String userId, @Query("access_token") String accessToken);

        @GET("v1/users/search")
        Call<InstagramResponse<List<InstagramUser>>> searchUser(@Query("q") String query, @Query("access_token") String accessToken);
    }

    public interface EmbedInterface {
        /**
         * oEmbed lookup: returns embed markup for a public post URL.
         */
        @GET("oembed")
        Call<EmbedResponse> getEmbedCode(@Query("url") String url);
    }

    /**
     * Gson fills fields by their names; full_name and profile_picture are mapped through the
     * annotations. Fields missing from the JSON stay null.
     */
    public static class InstagramUser {
        private String id;
        private String username;
        @SerializedName("full_name")
        private String fullName;
        @SerializedName("profile_picture")
        private String profilePicture;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }
    }

    /**
     * The answer of the code exchange; the presenter reads only the access token.
     */
    public static class AccessTokenResponse {
        @SerializedName("access_token")
        private String accessToken;
        private InstagramUser user;

        public String getAccessToken() {
            return accessToken;
        }

        public InstagramUser getUser() {
            return user;
        }
    }

    /** The envelope of the v1 answers: "meta" (code, error_type, error_message) and "data". */
    public static class InstagramResponse<T> {
        /**
         * Gson leaves meta or data null when the JSON omits them.
         */
        private Meta meta;
        private T data;

        public Meta getMeta() {
            return meta;
        }

        public T getData() {
            return data;
        }
    }

    /**
     * code is the status reported inside the body. Because it is a primitive int, it stays 0 when
     * absent.
     */
    public static class Meta {
        private int code;
        @SerializedName("error_type")
        private String errorType;
        @SerializedName("error_message")
        private String errorMessage;

        public int getCode() {
            return code;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    public static class MediaDetails {
        private String id;
        private String type;
        private String link;
        private InstagramUser user;

        public String getId() {
            return id;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * The presenter compares outgoingStatus with "follows". targetUserIsPrivate defaults to false
     * when the field is missing.
     */
    public static class Relationship {
        @SerializedName("outgoing_status")
        private String outgoingStatus;
        @SerializedName("incoming_status")
        private String incomingStatus;
        @SerializedName("target_user_is_private")
        private boolean targetUserIsPrivate;

        public String getOutgoingStatus() {
            return outgoingStatus;
        }
    }

    /**
     * oEmbed answer: html holds the embed markup, and mediaId identifies the post.
     */
    public static class EmbedResponse {
        private String html;
        @SerializedName("media_id")
        private String mediaId;
        @SerializedName("author_name")
        private String authorName;
        @SerializedName("thumbnail_url")
        private String thumbnailUrl;

        public String getHtml() {
            return html;
        }

        public String getMediaId() {
            return mediaId;
        }
    }
}
