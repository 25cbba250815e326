/*
 * Reads and changes the user's preferences through a Retrofit service, exposed here as static
 * methods. Each static method builds a new Controller, takes the current access token from
 * TokenStore and enqueues an asynchronous call whose result goes to the caller's listener.
 * Controller creates the service when it is constructed; the service maps list, update, add and
 * remove onto GET, PUT, POST and DELETE under ENDPOINT. The GET response becomes a Model whose
 * payload is a list of Preference entries, each with a Domain of value lists. refreshPreferences
 * issues the same GET as getPreferences, but first calls removeResponsesFromCache with ENDPOINT.
 */
package com.prinevel.preferences.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.prinevel.corekit.models.StellarModel;
import com.prinevel.corekit.models.StellarModule;
import com.prinevel.corekit.models.data.StellarData;
import com.prinevel.corekit.models.responses.StellarSuccessResponse;

import lib.kit.core.util.DebugLog;
import lib.kit.core.util.TokenStore;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Static entry points for the preferences API. Every call builds a fresh Controller and reads the
 * access token from TokenStore at call time, so a token change applies to the next call.
 */
public class StellarPreferences {

    /**
     * Holds only the most recently built Controller: every static method overwrites it before
     * using it, so no Controller carries over from one call to the next.
     */
    private static Controller mPreferencesController;

    /**
     * Relative path shared by every request in the service interface and used as the key passed to
     * removeResponsesFromCache; Retrofit resolves it against the adapter's base URL.
     */
    public static final String ENDPOINT = "api/preferences";

    /**
     * Sends a POST with the form body domain=value, e.g. name "teams" and value "red" give POST
     * api/preferences/teams/domain?access_token=... with body domain=red.
     */
    public static void addPreference(String preferenceName, String preferenceValue, StellarModule.Listener<StellarSuccessResponse> listener) {
        DebugLog.trace();
        mPreferencesController = new Controller();
        mPreferencesController.addPreference(TokenStore.getAccessToken(), preferenceName, preferenceValue, listener);
    }

    /**
     * Sends a GET of ENDPOINT with the token as the access_token query parameter; the listener
     * receives the parsed Model.
     */
    public static void getPreferences(PreferencesReceivedListener listener) {
        DebugLog.trace();
        mPreferencesController = new Controller();
        mPreferencesController.getPreferences(TokenStore.getAccessToken(), listener);
    }

    public static void refreshPreferences(PreferencesReceivedListener listener) {
        DebugLog.trace();
        mPreferencesController = new Controller();
        // The cache call must run before the GET is enqueued on the same Controller, or the
        // request would be made before the entries for ENDPOINT are removed.
        mPreferencesController.removeResponsesFromCache(ENDPOINT);
        mPreferencesController.getPreferences(TokenStore.getAccessToken(), listener);
    }

    /**
     * Sends a DELETE to the same path that addPreference posts to, with the value again carried in
     * the form body as domain.
     */
    public static void removePreference(String preferenceName, String preferenceValue, StellarModule.Listener<StellarSuccessResponse> listener) {
        DebugLog.trace();
        mPreferencesController = new Controller();
        mPreferencesController.removePreference(TokenStore.getAccessToken(), preferenceName, preferenceValue, listener);
    }

    public static void updatePreferences(String preferenceName, String preferenceValue, StellarModule.Listener<StellarSuccessResponse> listener) {
        DebugLog.trace();
        mPreferencesController = new Controller();
        // Passes null for the list, and Retrofit skips @Field parameters whose value is null, so
        // only domain=value is sent.
        mPreferencesController.updatePreferences(TokenStore.getAccessToken(), preferenceName, preferenceValue, null, listener);
    }

    public static void updatePreferences(String preferenceName, List<String> preferenceValue, StellarModule.Listener<StellarSuccessResponse> listener) {
        DebugLog.trace();
        mPreferencesController = new Controller();
        // Passes null for the single value, so only domain[] fields go out, one per element:
        // ["a","b"] is sent as domain[]=a&domain[]=b.
        mPreferencesController.updatePreferences(TokenStore.getAccessToken(), preferenceName, null, preferenceValue, listener);
    }

    public static class Controller extends StellarModule.Controller {
        private StellarPreferencesInterface mStellarPreferencesInterface;

        {
            // Instance initializers run after the superclass constructor, so this relies on
            // mRestAdapter being set once StellarModule.Controller has finished construction.
            mStellarPreferencesInterface = mRestAdapter.create(StellarPreferencesInterface.class);
        }

        public void addPreference(String accessToken, String preferenceName, String preferenceValue, StellarModule.Listener<StellarSuccessResponse> listener) {
            // The interface takes the name before the token, so the arguments are reordered here;
            // enqueue accepts only a Retrofit Callback, so the listener must be one.
            mStellarPreferencesInterface.addPreference(preferenceName, accessToken, preferenceValue).enqueue(listener);
        }

        public void getPreferences(String accessToken, PreferencesReceivedListener listener) {
            mStellarPreferencesInterface.getPreferences(accessToken).enqueue(listener);
        }

        public void removePreference(String accessToken, String preferenceName, String preferenceValue, StellarModule.Listener<StellarSuccessResponse> listener) {
            mStellarPreferencesInterface.removePreference(preferenceName, accessToken, preferenceValue).enqueue(listener);

        }

        /**
         * The static overloads always leave one of preferenceValue and preferenceValueList null,
         * so each request carries only one of the two fields.
         */
        public void updatePreferences(String accessToken, String preferenceName, String preferenceValue, List<String> preferenceValueList, StellarModule.Listener<StellarSuccessResponse> listener) {
            mStellarPreferencesInterface.updatePreferences(preferenceName, accessToken, preferenceValue, preferenceValueList).enqueue(listener);
        }

        /**
         * Private, so only Controller can build these calls; each method puts the token in the
         * query string rather than the form body.
         */
        private interface StellarPreferencesInterface {

            @GET(ENDPOINT)
            Call<Model> getPreferences(@Query("access_token") String accessToken);

            /**
             * One PUT method serves both update overloads because null fields are dropped, leaving
             * either domain or domain[] in the body.
             */
            @FormUrlEncoded
            @PUT(ENDPOINT + "/{preference_name}")
            Call<StellarSuccessResponse> updatePreferences(@Path("preference_name") String preferenceName, @Query("access_token") String accessToken, @Field("domain") String preferenceValue, @Field("domain[]") List<String> preferenceValueList);

            @FormUrlEncoded
            @POST(ENDPOINT + "/{preference_name}/domain")
            Call<StellarSuccessResponse> addPreference(@Path("preference_name") String preferenceName, @Query("access_token") String accessToken, @Field("domain") String preferenceValue);

            @FormUrlEncoded
            @HTTP(method = "DELETE", path = ENDPOINT + "/{preference_name}/domain", hasBody = true)
            Call<StellarSuccessResponse> removePreference(@Path("preference_name") String preferenceName, @Query("access_token") String accessToken, @Field("domain") String preferenceValue);
        }

    }

    /**
     * Response type of getPreferences; the type argument makes its payload a list of Preference.
     */
    public class Model extends StellarModel<List<Model.Preference>> {
        public class Preference extends StellarData {

            @Expose
            private String description;

            @Expose
            @SerializedName("is_multi_select")
            private boolean isMultiSelect;

            @Expose
            @SerializedName("is_unbounded")
            private boolean isUnbounded;

            @Expose
            private String label;

            @Expose
            private String name;

            /**
             * Holds the value lists for this preference; the detail screen reads its list to
             * position the view after an add.
             */
            @Expose
            private Domain domain;

            @Expose
            @SerializedName("ui_hint")
            private String uiHint;

            public String getDescription() {
                return description;
            }

            public Domain getDomain() {
                return domain;
            }

            public String getLabel() {
                return label;
            }

            public String getName() {
                return name;
            }

            public String getUiHint() {
                return uiHint;
            }

            /**
             * Does this preference allow multiple selections ?
             *
             * @return true if this preference can store multiple values
             */
            public boolean isMultiSelect() {
                return isMultiSelect;
            }

            /**
             * Does this preference allow user defined options ?
             *
             * @return true if the user can define this preferences option
             */
            public boolean isUnbounded() {
                return isUnbounded;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setDomain(Domain domain) {
                this.domain = domain;
            }

            public void setIsMultiSelect(boolean isMultiSelect) {
                this.isMultiSelect = isMultiSelect;
            }

            public void setIsUnbounded(boolean isUnbounded) {
                this.isUnbounded = isUnbounded;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setUiHint(String uiHint) {
                this.uiHint = uiHint;
            }
        }

        /**
         * Getters return the stored lists themselves, not copies, so a caller that modifies a
         * returned list changes this Domain, and setters replace the list outright.
         */
        public class Domain {

            @Expose
            private List<String> list = new ArrayList<>();

            @Expose
            @SerializedName("list_with_details")
            private List<ListDetails> listWithDetails = new ArrayList<>();

            @Expose
            private List<String> selected = new ArrayList<>();

            @Expose
            private List<String> user = new ArrayList<>();

            public List<String> getList() {
                return list;
            }

            public List<ListDetails> getListWithDetails() {
                return listWithDetails;
            }

            public List<String> getSelected() {
                return selected;
            }

            public List<String> getUser() {
                return user;
            }

            public void setList(List<String> list) {
                this.list = list;
            }

            public void setListWithDetails(List<ListDetails> listWithDetails) {
                this.listWithDetails = listWithDetails;
            }

            public void setSelected(List<String> selected) {
                this.selected = selected;
            }

            public void setUser(List<String> user) {
                this.user = user;
            }
        }
    }

    /**
     * One entry of list_with_details: an id and value with a label and three image URLs, all
     * filled from snake_case JSON keys where needed.
     */
    public class ListDetails {

        @Expose
        private int id;

        @Expose
        @SerializedName("image_url")
        private String imageUrl;

        @Expose
        private String label;

        @Expose
        @SerializedName("original_image_url")
        private String originalImageUrl;

        @Expose
        @SerializedName("thumb_image_url")
        private String thumbImageUrl;

        @Expose
        private String value;

        public int getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLabel() {
            return label;
        }

        public String getOriginalImageUrl() {
            return originalImageUrl;
        }

        public String getThumbImageUrl() {
            return thumbImageUrl;
        }

        public String getValue() {
            return value;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImageUrl(final String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setOriginalImageUrl(String originalImageUrl) {
            this.originalImageUrl = originalImageUrl;
        }

        public void setThumbImageUrl(String thumbImageUrl) {
            this.thumbImageUrl = thumbImageUrl;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Binds the listener to Model and its List<Model.Preference> payload so it fits the
     * Call<Model> returned by getPreferences.
     */
    public static abstract class PreferencesReceivedListener extends StellarModule.ListenerModel<Model, List<Model.Preference>> {
    }
}
