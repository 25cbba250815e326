/*
 * Asks the server whether the app must or should be upgraded, using a Retrofit GET on the upgrade
 * check endpoint with the access token as a query parameter. The static upgradeCheck entry builds
 * a Controller, clears cached responses for the endpoint, then queues the call with the caller's
 * listener. Gson maps the JSON into Model.UpgradeAction, and UpgradeActionListener turns its
 * upgrade_action text into an Action before calling the abstract success overload.
 */
package com.prinevel.upgradecheck.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.prinevel.corekit.models.StellarModel;
import com.prinevel.corekit.models.StellarModule;
import com.prinevel.corekit.models.data.StellarData;

import lib.kit.core.util.DebugLog;
import lib.kit.core.util.TokenStore;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class StellarUpgradeCheck {
    public static final String ENDPOINT = "api/upgrade_check";

    /**
     * The controller used to retrieve information from the API.
     */

    private static Controller mUpgradeCheckController;

    /**
     * Upgrade decisions the server can return; each constant holds the exact string sent in the
     * upgrade_action field.
     */
    public enum Action {
        NO_ACTION("none"),
        REQUIRED_UPGRADE("required_upgrade"),
        SUGGESTED_UPGRADE("suggested_upgrade");

        private final String mText;


        /**
         * Our private Action Constructor
         */
        Action(final String text) {
            this.mText = text;
        }

        /**
         * A function to get a usable API string and convert it into an ENUM value.
         * Throws IllegalArgumentException when no value matches.
         */
        public static Action fromString(String text) {
            // A null text skips the loop and reaches the throw, so null and unknown strings fail
            // the same way.
            if (text != null) {
                for (Action b : Action.values()) {
                    // Matching ignores case, so "Required_Upgrade" resolves to REQUIRED_UPGRADE.
                    if (text.equalsIgnoreCase(b.mText)) {
                        return b;
                    }
                }
            }
            throw new IllegalArgumentException(String.format("There is no value with name '%s' in Enum %s", text, Action.class.getName()));
        }

        @Override
        public String toString() {
            // Returns the wire string rather than the constant name, so SUGGESTED_UPGRADE prints
            // as suggested_upgrade.
            return mText;
        }
    }

    public final static class Model extends StellarModel<Model.UpgradeAction> {
        public class UpgradeAction extends StellarData {
            @Expose
            @SerializedName("title")
            private String mTitle;
            @Expose
            @SerializedName("message")
            private String mMessage;
            @Expose
            @SerializedName("upgrade_action")
            private String mUpgradeAction;
            @Expose
            @SerializedName("android_download_link")
            private String mDownloadLinkAndroid;
            @Expose
            @SerializedName("ios_download_link")
            private String mDownloadLinkiOS;


            public String getTitle() {
                return mTitle;
            }

            public void setTitle(String title) {
                mTitle = title;
            }

            public String getMessage() {
                return mMessage;
            }

            public void setMessage(String message) {
                mMessage = message;
            }

            public String getUpgradeAction() {
                return mUpgradeAction;
            }

            public void setUpgradeAction(String upgradeAction) {
                mUpgradeAction = upgradeAction;
            }

            public String getDownloadLinkAndroid() {
                return mDownloadLinkAndroid;
            }

            public void setDownloadLinkAndroid(String downloadLinkAndroid) {
                mDownloadLinkAndroid = downloadLinkAndroid;
            }

            public String getDownloadLinkiOS() {
                return mDownloadLinkiOS;
            }

            public void setDownloadLinkiOS(String downloadLinkiOS) {
                mDownloadLinkiOS = downloadLinkiOS;
            }
        }

    }
    public static class Controller extends StellarModule.Controller {


        private interface StellarUpgradeCheckInterface {
            @GET(StellarUpgradeCheck.ENDPOINT)
            Call<Model> upgradeCheck(@Query("access_token") String accessToken);
        }

        /**
         * Built in a field initializer, which Java runs after the superclass constructor, so
         * mRestAdapter must already be set by StellarModule.Controller at that point.
         */
        private StellarUpgradeCheckInterface mStellarUpgradeCheckInterface = mRestAdapter.create(StellarUpgradeCheckInterface.class);

        /**
         * Controller function to retrieve the API info
         */
        public void upgradeCheck(String accessToken, final UpgradeActionListener listener) {
            // Queues the request asynchronously; the listener is the Retrofit callback, so results
            // arrive through it rather than as a return value.
            mStellarUpgradeCheckInterface.upgradeCheck(accessToken).enqueue(listener);
        }
    }

    public static abstract class UpgradeActionListener extends StellarModule.ListenerModel<Model, Model.UpgradeAction>{
        @Override
        public void success(Model.UpgradeAction response) {
            // An upgrade_action that is missing or matches no Action makes fromString throw here,
            // before the two-argument success is reached.
            success(Action.fromString(response.getUpgradeAction()), response);
        }

        public abstract void success(Action action, Model.UpgradeAction model);
    }



    /**
     * Our initialization of the upgrade check module
     */
    public static void upgradeCheck(StellarUpgradeCheck.UpgradeActionListener listener) {
        DebugLog.trace();
        // Each call replaces the shared static controller with a fresh one, so only the latest
        // check's controller stays in mUpgradeCheckController.
        mUpgradeCheckController = new Controller();
        // The cache removal for ENDPOINT runs before the request is queued on the next line, so it
        // takes effect ahead of this check's request.
        mUpgradeCheckController.removeResponsesFromCache(ENDPOINT);
        mUpgradeCheckController.upgradeCheck(TokenStore.getAccessToken(), listener);
    }

}
