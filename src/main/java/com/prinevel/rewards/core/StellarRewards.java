/*
 * Retrofit client for rewards and redemptions: each static method builds a Controller, whose
 * interface is generated from the inherited rest adapter, and enqueues one call with the member's
 * access token on the given listener. Responses are parsed into Model wrappers whose nested
 * classes mirror the JSON. A typical flow reads a page of rewards, then one reward, responds to it
 * with the chosen attributes, and can fetch the resulting redemption by the id the response
 * carries.
 */
package com.prinevel.rewards.core;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.prinevel.challenge.core.StellarChallenges;
import com.prinevel.corekit.models.StellarModel;
import com.prinevel.corekit.models.StellarModule;
import com.prinevel.corekit.models.data.StellarData;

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
 * The rewards members spend their points on or enter (contests), and their redemptions.
 */
public class StellarRewards extends StellarModule {

    /**
     * Path of the rewards resource, and also the key refreshRewards clears from the cache;
     * REDEMPTIONS is a separate top-level resource.
     */
    public static final String ENDPOINT = "api/rewards";
    public static final String REDEMPTIONS = "api/redemptions";

    /**
     * Each listener binds a response wrapper to the payload ListenerModel hands over, one for each
     * endpoint call below.
     */
    public abstract static class RewardsReceivedListener extends ListenerModel<Model<Model.Rewards>, Model.Rewards> {
    }

    public abstract static class RewardReceivedListener extends ListenerModel<Model<Model.Reward>, Model.Reward> {
    }

    public abstract static class RewardResponseListener extends ListenerModel<Model<Model.RewardResponse>, Model.RewardResponse> {
    }

    public abstract static class RedemptionReceivedListener extends ListenerModel<Model<Model.Redemption>, Model.Redemption> {
    }

    /** A page of rewards of the type; refresh skips the HTTP cache. */
    public static void refreshRewards(int page, String sortField, String sortOrder, String type, boolean refresh,
                                      int perPage, RewardsReceivedListener listener) {
        DebugLog.trace();
        Controller controller = new Controller();
        // With refresh false, a previously cached page may answer the request; true clears every
        // cached response under the rewards path first.
        if (refresh) {
            controller.removeResponsesFromCache(ENDPOINT);
        }
        // Arguments are reordered for the query: sortField goes out as sort, sortOrder as order
        // and perPage as per_page, so a call with page 2 and perPage 20 asks for
        // page=2&per_page=20.
        controller.mInterface.getRewards(TokenStore.getAccessToken(), page, perPage, sortField, sortOrder, type)
                .enqueue(listener);
    }

    public static void getReward(int rewardId, RewardReceivedListener listener) {
        // Fetches one reward from rewards/{id}, with its details, attributes and the embedded
        // challenge where present.
        new Controller().mInterface.getReward(rewardId, TokenStore.getAccessToken()).enqueue(listener);
    }

    /** Redeems or enters the reward; attributes are the member's chosen options. */
    public static void respond(int rewardId, Map<String, String> attributes, RewardResponseListener listener) {
        // Attributes become form fields of the POST body, so {size: M} is sent as size=M; the
        // token stays in the query.
        new Controller().mInterface.respond(rewardId, TokenStore.getAccessToken(), attributes).enqueue(listener);
    }

    public static void getRedemption(int redemptionId, RedemptionReceivedListener listener) {
        // The id can come from RewardResponse.getRedemptionId after a respond call.
        new Controller().mInterface.getRedemption(redemptionId, TokenStore.getAccessToken()).enqueue(listener);
    }

    public static class Controller extends StellarModule.Controller {
        /**
         * Built for each Controller, so every static call creates its own Retrofit implementation.
         */
        private final RewardsInterface mInterface = mRestAdapter.create(RewardsInterface.class);
    }

    /**
     * Every method passes the access token as a query parameter, the POST included.
     */
    private interface RewardsInterface {
        @GET(ENDPOINT)
        Call<Model<Model.Rewards>> getRewards(@Query("access_token") String accessToken, @Query("page") int page,
                                             @Query("per_page") int perPage, @Query("sort") String sort,
                                             @Query("order") String order, @Query("type") String type);

        @GET(ENDPOINT + "/{id}")
        Call<Model<Model.Reward>> getReward(@Path("id") int id, @Query("access_token") String accessToken);

        @FormUrlEncoded
        @POST(ENDPOINT + "/{id}/respond")
        Call<Model<Model.RewardResponse>> respond(@Path("id") int id, @Query("access_token") String accessToken,
                                                 @FieldMap Map<String, String> attributes);

        @GET(REDEMPTIONS + "/{id}")
        Call<Model<Model.Redemption>> getRedemption(@Path("id") int id, @Query("access_token") String accessToken);
    }

    /**
     * Typed wrapper from StellarModel around each endpoint's payload.
     */
    public static final class Model<D> extends StellarModel<D> {

        /**
         * One page of rewards with its categories; nextOffset stays 0 when the response omits
         * next_offset.
         */
        public static class Rewards {
            @Expose
            private List<Reward> rewards;
            @Expose
            private List<Category> categories;
            @Expose
            @SerializedName("next_offset")
            private int nextOffset;

            public List<Reward> getRewards() {
                return rewards;
            }

            public List<Category> getCategories() {
                return categories;
            }

            public int getNextOffset() {
                return nextOffset;
            }
        }

        /**
         * A reward as the platform describes it; the setters let a screen update respondable and
         * respondableInfo from a RewardResponse without fetching the reward again.
         */
        public static class Reward extends StellarData {
            @Expose
            private String name;
            @Expose
            private String type;
            @Expose
            private String details;
            @Expose
            @SerializedName("image_url")
            private String imageUrl;
            /**
             * Points needed, read from required_metric_amount; a double, so fractional amounts
             * parse.
             */
            @Expose
            @SerializedName("required_metric_amount")
            private double requiredAmount;
            @Expose
            @SerializedName("response_message")
            private String responseMessage;
            /**
             * Date of the draw for contest rewards, parsed from draw_date.
             */
            @Expose
            @SerializedName("draw_date")
            private Date drawDate;
            /**
             * Whether the member can respond now; respondableInfo carries the related message.
             */
            @Expose
            private boolean respondable;
            @Expose
            private boolean awarded;
            @Expose
            @SerializedName("respondable_info")
            private RespondableInfo respondableInfo;
            /**
             * Each attribute lists the options the member picks from; the choices are sent back
             * through respond's attributes map.
             */
            @Expose
            private List<RewardAttribute> attributes;
            @Expose
            private StellarChallenges.Model.Challenge embedded;
            /**
             * Read from shipping_required; false when absent.
             */
            @Expose
            @SerializedName("shipping_required")
            private boolean shippingRequired;
            /**
             * Read from award_count; 0 when absent.
             */
            @Expose
            @SerializedName("award_count")
            private int awardCount;

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public String getDetails() {
                return details;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public double getRequiredAmount() {
                return requiredAmount;
            }

            public String getResponseMessage() {
                return responseMessage;
            }

            public Date getDrawDate() {
                return drawDate;
            }

            public boolean isRespondable() {
                return respondable;
            }

            public void setRespondable(boolean respondable) {
                this.respondable = respondable;
            }

            public void setAwarded(boolean awarded) {
                this.awarded = awarded;
            }

            public RespondableInfo getRespondableInfo() {
                return respondableInfo;
            }

            public void setRespondableInfo(RespondableInfo respondableInfo) {
                this.respondableInfo = respondableInfo;
            }

            public List<RewardAttribute> getAttributes() {
                return attributes;
            }

            /** The challenge a challenge reward opens. */
            public StellarChallenges.Model.Challenge getEmbedded() {
                return embedded;
            }

            /** Whether the reward is shipped: redeeming it needs the member's mailing address. */
            public boolean isShippingRequired() {
                return shippingRequired;
            }

            /** How many times the member already has this reward. */
            public int getAwardCount() {
                return awardCount;
            }
        }

        /**
         * Holds the platform's message on respondability, shared by Reward and RewardResponse.
         */
        public static class RespondableInfo {
            @Expose
            private String message;

            public String getMessage() {
                return message;
            }
        }

        /** An option the member chooses when redeeming (a size, a colour...). */
        public static class RewardAttribute {
            @Expose
            private String name;
            @Expose
            private List<String> options;

            public String getName() {
                return name;
            }

            public List<String> getOptions() {
                return options;
            }
        }

        /**
         * A category name listed with a rewards page.
         */
        public static class Category {
            @Expose
            private String name;

            public String getName() {
                return name;
            }
        }

        /**
         * Result of respond: the reward's respondability afterwards, its message, and the id of
         * any redemption made.
         */
        public static class RewardResponse {
            /**
             * Left as a raw JsonObject, so the caller picks the type to parse it into.
             */
            @Expose
            private JsonObject embedded;
            @Expose
            @SerializedName("reward_respondable")
            private boolean rewardRespondable;
            /**
             * Same message type as Reward's respondable_info, so it can be copied onto the reward
             * with setRespondableInfo.
             */
            @Expose
            @SerializedName("respondable_info")
            private RespondableInfo respondableInfo;
            /**
             * 0 when the response has no redemption_id.
             */
            @Expose
            @SerializedName("redemption_id")
            private int redemptionId;

            /** What the response hands over at once (a redemption, a certificate), if anything. */
            public JsonObject getEmbedded() {
                return embedded;
            }

            public boolean isRewardRespondable() {
                return rewardRespondable;
            }

            public RespondableInfo getRespondableInfo() {
                return respondableInfo;
            }

            public int getRedemptionId() {
                return redemptionId;
            }
        }

        /**
         * A redemption fetched by id: its status, image, the reward it came from and any
         * certificate.
         */
        public static class Redemption extends StellarData {
            @Expose
            private String status;
            @Expose
            @SerializedName("image_url")
            private String imageUrl;
            /**
             * The full reward nested in the redemption, so it can be shown without another
             * getReward call.
             */
            @Expose
            private Reward reward;
            @Expose
            private Certificate certificate;

            public String getStatus() {
                return status;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public Reward getReward() {
                return reward;
            }

            public Certificate getCertificate() {
                return certificate;
            }
        }

        /**
         * A certificate code and its end_date, parsed into a Date.
         */
        public static class Certificate {
            @Expose
            private String code;
            @Expose
            @SerializedName("end_date")
            private Date endDate;

            public String getCode() {
                return code;
            }

            public Date getEndDate() {
                return endDate;
            }
        }
    }
}
