/*
 * Wraps the challenge REST endpoints in static calls that each create a fresh Controller, take its
 * Retrofit proxy of Api, add the current access token from TokenStore as a query parameter and
 * enqueue the call with the caller's listener, so every request is asynchronous and its outcome
 * reaches only that listener. Model holds the Gson-mapped data classes that fill the StellarModel
 * envelope Api calls return. Each listener class fixes one envelope type and the data type its
 * success receives, so callers subclass it and override success and failure, as ChallengeDialogs
 * does. No state is kept between calls.
 */
package com.prinevel.challenge.core;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.prinevel.corekit.models.StellarModel;
import com.prinevel.corekit.models.StellarModule;
import com.prinevel.corekit.models.data.StellarData;
import com.prinevel.corekit.models.data.StellarPaginatedListData;

import java.util.Date;
import java.util.List;
import java.util.Map;

import lib.kit.core.util.DebugLog;
import lib.kit.core.util.TokenStore;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The member's challenges: the list, one challenge, the pending alert challenges, responding (a new
 * response, or a returned one sent again), a scratcher's prizes, and the member's responses with
 * their reviews.
 */
public class StellarChallenges {

    /**
     * Relative path with no leading slash, so Retrofit appends it to the base URL's path instead
     * of replacing that path; every Api route builds on it.
     */
    public static final String ENDPOINT = "api/challenges";

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null category, sort field or
     * sort order is simply not sent, while page, an int, always is.
     */
    public static void getChallenges(int page, String category, String sortField, String sortOrder,
                                     ChallengesReceivedListener listener) {
        DebugLog.trace();
        // The token is read at call time, so each request carries whatever TokenStore holds at
        // that moment; enqueue returns at once and the listener is called later.
        new Controller().api.getChallenges(TokenStore.getAccessToken(), page, category, sortField, sortOrder)
                .enqueue(listener);
    }

    public static void getChallenge(int challengeId, ChallengeReceivedListener listener) {
        DebugLog.trace();
        new Controller().api.getChallenge(challengeId, TokenStore.getAccessToken()).enqueue(listener);
    }

    /** The challenges the platform asks the member to take up as soon as the app opens. */
    public static void getAlertChallenges(AlertChallengesReceivedListener listener) {
        DebugLog.trace();
        new Controller().api.getAlertChallenges(TokenStore.getAccessToken()).enqueue(listener);
    }

    /** A new response; fields are the response's data by their API names. */
    public static void respond(int challengeId, Map<String, String> fields, ChallengeResponseListener listener) {
        // The map goes out as form fields of a POST whose access token stays in the URL query;
        // Retrofit rejects a null map, key or value before sending.
        DebugLog.trace();
        new Controller().api.respond(challengeId, TokenStore.getAccessToken(), fields).enqueue(listener);
    }

    /** Sends a returned response again (its id in "response_id"). */
    public static void retryResponse(int challengeId, int responseId, Map<String, String> fields,
                                     RetryChallengeResponseListener listener) {
        DebugLog.trace();
        // Writes into the caller's map, so the map must be mutable (an unmodifiable one throws on
        // put), the key stays in it after the call and any response_id already there is replaced;
        // responseId 42 is sent as the field value "42".
        fields.put("response_id", String.valueOf(responseId));
        // Same path and form as respond; only the added response_id and the RetryChallengeResponse
        // type the answer is read into set the two apart.
        new Controller().api.retry(challengeId, TokenStore.getAccessToken(), fields).enqueue(listener);
    }

    /**
     * The answer's data is a bare list, with no paging fields unlike getChallenges and
     * getResponses.
     */
    public static void getPrizes(int challengeId, PrizesReceivedListener listener) {
        DebugLog.trace();
        new Controller().api.getPrizes(challengeId, TokenStore.getAccessToken()).enqueue(listener);
    }

    /**
     * One page of the member's own responses; a null categoryName is left out of the query, as
     * with getChallenges.
     */
    public static void getResponses(int page, String categoryName, ResponsesReceivedListener listener) {
        DebugLog.trace();
        new Controller().api.getResponses(TokenStore.getAccessToken(), page, categoryName).enqueue(listener);
    }

    public static void getResponse(int responseId, ResponseReceivedListener listener) {
        DebugLog.trace();
        new Controller().api.getResponse(responseId, TokenStore.getAccessToken()).enqueue(listener);
    }

    /**
     * Built anew by every public call: each instance creates its own Api proxy from the inherited
     * mRestAdapter, so no proxy is cached or shared between calls.
     */
    static class Controller extends StellarModule.Controller {
        final Api api = mRestAdapter.create(Api.class);
    }

    /**
     * Every method returns an unexecuted Call that the static wrappers enqueue, and the access
     * token is a query parameter on every route, POSTs included.
     */
    interface Api {
        @GET(ENDPOINT)
        Call<Model<Model.Challenges>> getChallenges(@Query("access_token") String accessToken, @Query("page") int page,
                                                    @Query("category") String category,
                                                    @Query("sort_field") String sortField,
                                                    @Query("sort_order") String sortOrder);

        @GET(ENDPOINT + "/{id}")
        Call<Model<Model.Challenge>> getChallenge(@Path("id") int id, @Query("access_token") String accessToken);

        @GET(ENDPOINT + "/alerts")
        Call<Model<List<Model.Challenge>>> getAlertChallenges(@Query("access_token") String accessToken);

        @FormUrlEncoded
        @POST(ENDPOINT + "/{id}/respond")
        Call<Model<Model.ChallengeResponse>> respond(@Path("id") int id, @Query("access_token") String accessToken,
                                                     @FieldMap Map<String, String> fields);

        /**
         * Identical route to respond; the declared result type makes Retrofit parse the body as
         * RetryChallengeResponse.
         */
        @FormUrlEncoded
        @POST(ENDPOINT + "/{id}/respond")
        Call<Model<Model.RetryChallengeResponse>> retry(@Path("id") int id, @Query("access_token") String accessToken,
                                                        @FieldMap Map<String, String> fields);

        @GET(ENDPOINT + "/{id}/prizes")
        Call<Model<List<Model.Prize>>> getPrizes(@Path("id") int id, @Query("access_token") String accessToken);

        @GET(ENDPOINT + "/responses")
        Call<Model<Model.Responses>> getResponses(@Query("access_token") String accessToken, @Query("page") int page,
                                                  @Query("category_name") String categoryName);

        @GET(ENDPOINT + "/responses/{id}")
        Call<Model<Model.Response>> getResponse(@Path("id") int id, @Query("access_token") String accessToken);
    }

    public static final class Model<D> extends StellarModel<D> {

        /**
         * ChallengeDialogs.responseIntent writes the whole object with a plain new Gson() into the
         * "Challenge" extra, so these serialized names also give that extra its keys.
         */
        public static class Challenge extends StellarData {
            @Expose
            private String heading;
            @Expose
            private String subheading;
            @Expose
            private String body;
            @Expose
            private String details;
            @Expose
            private String action;
            @Expose
            private String category;
            @Expose
            @SerializedName("image_url")
            private String imageUrl;
            /**
             * Chooses the response screen in ChallengeDialogs.screenFor, where null counts as an
             * empty type and lands on RESPONSE.
             */
            @Expose
            @SerializedName("response_type")
            private String responseType;
            /** The type's settings: "subtype" and what that subtype needs. */
            @Expose
            @SerializedName("response_setting")
            private JsonObject responseSetting;
            @Expose
            @SerializedName("response_message")
            private String responseMessage;
            @Expose
            @SerializedName("metric_name")
            private String metricName;
            @Expose
            @SerializedName("metric_display_name")
            private String metricDisplayName;
            /**
             * Stays 0.0 when the key is absent, since Gson only writes the fields present in the
             * JSON.
             */
            @Expose
            @SerializedName("metric_amount")
            private double metricAmount;
            /**
             * start_period and end_period come back null when absent, so code reading the period
             * must check both.
             */
            @Expose
            @SerializedName("start_period")
            private Date startPeriod;
            @Expose
            @SerializedName("end_period")
            private Date endPeriod;
            /** True while the member may respond (again). */
            @Expose
            private boolean respondable;

            public String getHeading() {
                return heading;
            }

            public String getSubheading() {
                return subheading;
            }

            public String getBody() {
                return body;
            }

            public String getDetails() {
                return details;
            }

            public String getAction() {
                return action;
            }

            public String getCategory() {
                return category;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getResponseType() {
                return responseType;
            }

            /**
             * Never returns null: a missing response_setting yields a fresh empty object on each
             * call, so edits to it are not kept; ChallengeDialogs.screenFor then finds no subtype,
             * and a "game" challenge without settings goes to SCRATCHER.
             */
            public JsonObject getResponseSettingJson() {
                return responseSetting == null ? new JsonObject() : responseSetting;
            }

            public String getResponseMessage() {
                return responseMessage;
            }

            public String getMetricName() {
                return metricName;
            }

            public String getMetricDisplayName() {
                return metricDisplayName;
            }

            public double getMetricAmount() {
                return metricAmount;
            }

            public Date getStartPeriod() {
                return startPeriod;
            }

            public Date getEndPeriod() {
                return endPeriod;
            }

            public boolean isRespondable() {
                return respondable;
            }
        }

        /** A social-media challenge's response_setting (read with a plain Gson). */
        public static class SocialMediaResponseSetting {
            private String subtype;
            private String account;
            private String url;
            /**
             * Only the first entry matters to ChallengeDialogs.screenFor, which reads it from the
             * raw JSON: twitter, facebook or instagram choose that platform's screen, anything
             * else or an empty list the generic one.
             */
            private List<String> platforms;
            private List<String> texts;
            private List<String> hashtags;
            @SerializedName("suggested_image")
            private String suggestedImage;
            @SerializedName("twitter_post_body")
            private String twitterPostBody;
            @SerializedName("facebook_post_title")
            private String facebookPostTitle;
            @SerializedName("facebook_post_body")
            private String facebookPostBody;

            public String getSubtype() {
                return subtype;
            }

            public String getAccount() {
                return account;
            }

            public String getUrl() {
                return url;
            }

            public List<String> getPlatforms() {
                return platforms;
            }

            public List<String> getTexts() {
                return texts;
            }

            public List<String> getHashtags() {
                return hashtags;
            }

            public String getSuggestedImage() {
                return suggestedImage;
            }

            public String getTwitterPostBody() {
                return twitterPostBody;
            }

            public String getFacebookPostTitle() {
                return facebookPostTitle;
            }

            public String getFacebookPostBody() {
                return facebookPostBody;
            }
        }

        /** The platform's answer to a response. */
        public static class ChallengeResponse extends StellarData {
            @Expose
            private String status;
            @Expose
            @SerializedName("response_message")
            private String responseMessage;
            /** A reward won besides the challenge's own: "type", "name", "amount". */
            @Expose
            @SerializedName("secondary_reward")
            private JsonObject secondaryReward;
            /** A scratcher's prize won, or null. */
            @Expose
            private Prize prize;
            @Expose
            @SerializedName("metric_amount")
            private double metricAmount;
            /** True when the member may respond to the challenge again. */
            @Expose
            private boolean respondable;

            public String getStatus() {
                return status;
            }

            public String getResponseMessage() {
                return responseMessage;
            }

            /**
             * May be null; ChallengeDialogs appends a reward line to the result message only when
             * this is non-null and RewardFormatter yields non-empty text.
             */
            public JsonObject getSecondaryReward() {
                return secondaryReward;
            }

            public Prize getPrize() {
                return prize;
            }

            public double getMetricAmount() {
                return metricAmount;
            }

            public boolean isRespondable() {
                return respondable;
            }
        }

        /** The answer to a returned response sent again. */
        public static class RetryChallengeResponse extends ChallengeResponse {
        }

        /**
         * One entry of getPrizes and the optional prize of a ChallengeResponse; random_number
         * reads 0 when the key is missing.
         */
        public static class Prize extends StellarData {
            @Expose
            private String label;
            @Expose
            @SerializedName("random_number")
            private int randomNumber;

            public String getLabel() {
                return label;
            }

            public int getRandomNumber() {
                return randomNumber;
            }
        }

        /** One of the member's responses, with its challenge, its review status and the comments. */
        public static class Response extends StellarData {
            @Expose
            private String status;
            @Expose
            private Challenge challenge;
            @Expose
            private List<Comment> comments;
            @Expose
            @SerializedName("created_at")
            private Date createdAt;

            public String getStatus() {
                return status;
            }

            /**
             * A non-null value can be passed to ChallengeDialogs.showChallenge, which fetches the
             * challenge by id only when given null.
             */
            public Challenge getChallenge() {
                return challenge;
            }

            public List<Comment> getComments() {
                return comments;
            }

            public Date getCreatedAt() {
                return createdAt;
            }
        }

        public static class Comment extends StellarData {
            @Expose
            private String message;
            @Expose
            @SerializedName("updated_at")
            private Date updatedAt;

            public String getMessage() {
                return message;
            }

            public Date getUpdatedAt() {
                return updatedAt;
            }
        }

        /**
         * Inherits the paging data from StellarPaginatedListData and holds only the current page's
         * challenges; a page with no challenges key yields a null list, not an empty one.
         */
        public static class Challenges extends StellarPaginatedListData {
            @Expose
            private List<Challenge> challenges;

            public List<Challenge> getChallenges() {
                return challenges;
            }
        }

        public static class Responses extends StellarPaginatedListData {
            @Expose
            private List<Response> responses;

            public List<Response> getResponses() {
                return responses;
            }
        }
    }

    /**
     * The listener classes carry no code; each fixes the Call's envelope type and the data type
     * handed to success, so callers write an anonymous subclass with success and failure, as
     * ChallengeDialogs.showChallenge does.
     */
    public abstract static class ChallengesReceivedListener
            extends StellarModule.ListenerModel<Model<Model.Challenges>, Model.Challenges> {
    }

    public abstract static class ChallengeReceivedListener
            extends StellarModule.ListenerModel<Model<Model.Challenge>, Model.Challenge> {
    }

    /**
     * Alerts, like prizes, arrive as a bare list inside the envelope, so success receives a List
     * rather than a paginated object.
     */
    public abstract static class AlertChallengesReceivedListener
            extends StellarModule.ListenerModel<Model<List<Model.Challenge>>, List<Model.Challenge>> {
    }

    public abstract static class ChallengeResponseListener
            extends StellarModule.ListenerModel<Model<Model.ChallengeResponse>, Model.ChallengeResponse> {
    }

    /**
     * Kept apart from ChallengeResponseListener because the Call's body type differs;
     * ChallengeDialogs' overload for RetryChallengeResponse picks the retry default message by
     * this static type.
     */
    public abstract static class RetryChallengeResponseListener
            extends StellarModule.ListenerModel<Model<Model.RetryChallengeResponse>, Model.RetryChallengeResponse> {
    }

    public abstract static class PrizesReceivedListener
            extends StellarModule.ListenerModel<Model<List<Model.Prize>>, List<Model.Prize>> {
    }

    public abstract static class ResponsesReceivedListener
            extends StellarModule.ListenerModel<Model<Model.Responses>, Model.Responses> {
    }

    public abstract static class ResponseReceivedListener
            extends StellarModule.ListenerModel<Model<Model.Response>, Model.Response> {
    }
}
