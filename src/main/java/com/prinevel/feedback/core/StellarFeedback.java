/*
 * Wraps two feedback calls behind static methods: fetching the category map and posting a
 * form-encoded submission. Each static call adds the current access token from TokenStore and goes
 * through one lazily created Controller. The Controller's Retrofit interface enqueues the request,
 * so results reach the listener asynchronously. Model defines the Gson-mapped payloads; categories
 * arrive keyed by string, and each has a label and recipients.
 */
package com.prinevel.feedback.core;

import com.google.gson.annotations.Expose;
import com.prinevel.corekit.models.StellarModel;
import com.prinevel.corekit.models.StellarModule;
import com.prinevel.corekit.models.data.StellarData;

import lib.kit.core.util.DebugLog;
import lib.kit.core.util.TokenStore;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The feedback module encapsulates the functionality associated with
 * /api/feedbacks endpoint
 * Allows for the user to submit feedback
 */
public class StellarFeedback {

    //<editor-fold desc="Endpoints">
    public static final String ENDPOINT = "api/feedbacks";
    /**
     * Retrofit builds this interface at runtime. Both calls send the access token in the query
     * string, while the submission fields go in the form body.
     */
    private interface StellarFeedbackInterface {
        @GET("api/feedbacks/categories")
        Call<Model<HashMap<String, Model.Category>>> getCategories(@Query("access_token") String accessToken);

        @FormUrlEncoded
        @POST("api/feedbacks")
        Call<Model<Model.FeedbackResponse>> submitFeedback(@Query("access_token") String accessToken, @Field("subject") String subject,
                                                                                                 @Field("body") String body,
                                                                                                 @Field("category") String category,
                                                                                                 @Field("email") String email,
                                                                                                 @Field("first_name") String firstName,
                                                                                                 @Field("last_name") String lastName);
    }
    //</editor-fold>

    //<editor-fold desc="Controller">
    public static class Controller extends StellarModule.Controller {
        //<editor-fold desc="REST Adapter">
        private StellarFeedbackInterface mStellarFeedbackInterface = mRestAdapter.create(StellarFeedbackInterface.class);
        //</editor-fold>

        //<editor-fold desc="Feedback Categories">
        public void getCategories(String accessToken, CategoryResponseListener listener) {
            // The listener itself is the Retrofit callback, so success or failure reaches it
            // asynchronously.
            mStellarFeedbackInterface.getCategories(accessToken).enqueue(listener);
        }
        //</editor-fold>

        //<editor-fold desc="Feedback Submission">
        public void submitFeedback(String accessToken, String category, String recipients, String subject,
                                   String body, String firstName, String lastName, FeedbackResponseListener listener) {
            // The argument order here differs from this method's parameters, and recipients is
            // sent as the email form field.
            mStellarFeedbackInterface.submitFeedback(accessToken, subject, body, category, recipients, firstName, lastName).enqueue(listener);
        }
        //</editor-fold>
    }
    //</editor-fold>

    /*
    METHODS
     */
    private static Controller mFeedbackController;

    //<editor-fold desc="Categories">
    public static abstract class CategoryResponseListener extends StellarModule.ListenerModel<Model<HashMap<String, Model.Category>>, HashMap<String, Model.Category>> {}
    public static void getCategories(CategoryResponseListener listener) {
        DebugLog.trace();
        getFeedbackController().getCategories(TokenStore.getAccessToken(), listener);
    }
    //</editor-fold>

    //<editor-fold desc="Refresh Categories">
    public static void refreshCategories(CategoryResponseListener listener) {
        DebugLog.trace();
        // Cached responses stored under ENDPOINT are removed first, so the following getCategories
        // is not answered from that cache.
        getFeedbackController().removeResponsesFromCache(ENDPOINT);
        getCategories(listener);
    }
    //</editor-fold>

    //<editor-fold desc="Submit Feedback">
    public static abstract class FeedbackResponseListener extends StellarModule.ListenerModel<Model<Model.FeedbackResponse>, Model.FeedbackResponse> {}
    public static void submitFeedback(String category, String recipients, String subject, String body, String firstName, String lastName, FeedbackResponseListener listener) {
        DebugLog.trace();
        getFeedbackController().submitFeedback(TokenStore.getAccessToken(), category, recipients, subject, body, firstName, lastName, listener);
    }
    //</editor-fold>

    //<editor-fold desc="Module Access">
    private static Controller getFeedbackController() {
        // Created on first use, then reused by every static call.
        if(mFeedbackController == null) {
            mFeedbackController = new Controller();
        }
        return mFeedbackController;
    }
    //</editor-fold>

    /*
    MODEL
     */
    //<editor-fold desc="Model">
    public final class Model<D> extends StellarModel<D> {

        //<editor-fold desc="Feedback Response">
        public class FeedbackResponse extends StellarData {
        }
        //</editor-fold>

        //<editor-fold desc="Category">
        public class Category extends StellarData {

            /*
            INNER CLASS - GETTERS AND SETTERS
             */

            @Expose
            private String label;

            @Expose
            private String recipients;

            public String getLabel() {
                return label;
            }

            public String getRecipients() {
                return recipients;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public void setRecipients(String recipients) {
                this.recipients = recipients;
            }
        }
        //</editor-fold>

    }
    //</editor-fold>
}
