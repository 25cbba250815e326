/*
 * Wraps the profile REST calls. Each public method builds a new Controller and enqueues a Retrofit
 * request carrying the stored access token, with the caller's listener as the callback. getProfile
 * first calls removeResponsesFromCache for the endpoint and then fetches the Profile. The three
 * connect methods share one form-encoded POST to the connections path and differ only in the
 * provider name sent with the social token.
 */
package com.prinevel.profile.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.prinevel.corekit.models.StellarModel;
import com.prinevel.corekit.models.StellarModule;

import java.util.List;
import java.util.Map;

import lib.kit.core.util.DebugLog;
import lib.kit.core.util.TokenStore;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The member's profile, and connecting the member's social accounts to it.
 */
public class StellarNewProfile extends StellarModule {

    /**
     * A relative path, resolved against the adapter's base URL; getProfile also passes it to
     * removeResponsesFromCache.
     */
    public static final String ENDPOINT = "api/profile";

    /**
     * Overwritten by every request, so only the latest controller is kept.
     */
    private static Controller mProfileController;

    public abstract static class ProfileReceivedListener extends StellarModule.ListenerModel<Model<Model.Profile>, Model.Profile> {
    }

    public static void getProfile(ProfileReceivedListener listener) {
        DebugLog.trace();
        mProfileController = new Controller();
        // Runs before the request is enqueued, so whatever it removes under ENDPOINT is gone
        // before this fetch starts.
        mProfileController.removeResponsesFromCache(ENDPOINT);
        mProfileController.mInterface.getProfile(TokenStore.getAccessToken()).enqueue(listener);
    }

    public static void connectToFacebook(String facebookToken, StellarModule.Listener<Model.ConnectStatus> listener) {
        DebugLog.trace();
        mProfileController = new Controller();
        // Sends provider facebook and the token as form fields, while the access token stays in
        // the query string.
        mProfileController.mInterface.connect(TokenStore.getAccessToken(), "facebook", facebookToken).enqueue(listener);
    }

    public static void connectToInstagram(String instagramToken, StellarModule.Listener<Model.ConnectStatus> listener) {
        DebugLog.trace();
        mProfileController = new Controller();
        // The same request as the Facebook one, with provider instagram.
        mProfileController.mInterface.connect(TokenStore.getAccessToken(), "instagram", instagramToken).enqueue(listener);
    }

    public static class Controller extends StellarModule.Controller {
        private final StellarNewProfileInterface mInterface = mRestAdapter.create(StellarNewProfileInterface.class);
    }

    private interface StellarNewProfileInterface {
        /**
         * Example: GET api/profile, with access_token in the query string.
         */
        @GET(ENDPOINT)
        Call<Model<Model.Profile>> getProfile(@Query("access_token") String accessToken);

        @FormUrlEncoded
        @POST(ENDPOINT + "/connections")
        Call<Model.ConnectStatus> connect(@Query("access_token") String accessToken, @Field("provider") String provider,
                                          @Field("token") String token);
    }

    public static final class Model<D> extends StellarModel<D> {

        /**
         * The member's profile. The text fields and the subscription flags are read by their JSON
         * names by the profile screens.
         */
        public static class Profile {
            @Expose
            @SerializedName("member_id")
            private String memberId;
            @Expose
            private String email;
            @Expose
            @SerializedName("first_name")
            private String firstName;
            @Expose
            @SerializedName("last_name")
            private String lastName;
            @Expose
            @SerializedName("member_since")
            private String memberSince;
            @Expose
            @SerializedName("current_tier")
            private String currentTier;
            @Expose
            @SerializedName("about_me")
            private String aboutMe;
            @Expose
            private String birthdate;
            @Expose
            @SerializedName("mobile_phone")
            private String mobilePhone;
            @Expose
            private String gender;
            @Expose
            @SerializedName("facebook_profile")
            private String facebookProfile;
            @Expose
            @SerializedName("instagram_profile")
            private String instagramProfile;
            @Expose
            @SerializedName("twitter_profile")
            private String twitterProfile;
            @Expose
            @SerializedName("mailing_street")
            private String mailingStreet;
            @Expose
            @SerializedName("mailing_city")
            private String mailingCity;
            @Expose
            @SerializedName("mailing_state")
            private String mailingState;
            @Expose
            @SerializedName("mailing_postal_code")
            private String mailingPostalCode;
            @Expose
            @SerializedName("mailing_country")
            private String mailingCountry;
            @Expose
            @SerializedName("avatar_url")
            private String avatarUrl;
            /**
             * Keyed by name, each with a Boolean flag, exactly as the JSON object carries them.
             */
            @Expose
            private Map<String, Boolean> subscriptions;
            /**
             * The bio entries, each a name and a value.
             */
            @Expose
            private List<Datum> bios;

            public String getMemberId() {
                return memberId;
            }

            public String getEmail() {
                return email;
            }

            public String getFirstName() {
                return firstName;
            }

            public String getLastName() {
                return lastName;
            }

            public String getCurrentTier() {
                return currentTier;
            }

            public String getMobilePhone() {
                return mobilePhone;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public Map<String, Boolean> getSubscriptions() {
                return subscriptions;
            }

            public List<Datum> getBios() {
                return bios;
            }

            public String getBirthdate() {
                return birthdate;
            }

            public String getMailingStreet() {
                return mailingStreet;
            }

            public String getMailingCity() {
                return mailingCity;
            }

            public String getMailingState() {
                return mailingState;
            }

            public String getMailingPostalCode() {
                return mailingPostalCode;
            }
        }

        /**
         * One entry of the member's bio: a named answer.
         */
        public static class Datum {
            @Expose
            private String name;
            @Expose
            private String value;

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }
        }

        /**
         * The answer to a connect request.
         */
        public static class ConnectStatus {
            /**
             * A JSON body without success leaves the field false, Gson's default for a boolean.
             */
            @Expose
            private boolean success;

            public boolean getSuccess() {
                return success;
            }
        }
    }

    public static void connectToTwitter(String twitterToken, StellarModule.Listener<Model.ConnectStatus> listener) {
        DebugLog.trace();
        mProfileController = new Controller();
        // The same connections request, with provider twitter.
        mProfileController.mInterface.connect(TokenStore.getAccessToken(), "twitter", twitterToken).enqueue(listener);
    }
}
