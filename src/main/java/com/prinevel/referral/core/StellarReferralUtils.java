package com.prinevel.referral.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.applinks.AppLinkData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.talrotia.PlayOnKS.R;

import stellar.kit.core.util.PreferencesEditor;

/**
 * A helper class to simplify logic of saving/getting a Stellar Referral Code.
 */

public class StellarReferralUtils {
    private static final String TAG = StellarReferralUtils.class.getSimpleName();
    private static final String SP_NAME = "sp_referral_name";
    private static final String SP_REFERRAL_CODE = "sp_referral_code";

    /**
     * Checks an intent for a possible referral code.
     * The following cases will be checked :
     * - Deeplink referral code
     * - App-Link referral code
     * - Facebook referral code
     * - Sharing a referral code
     * @param context The application context.
     * @param intent The intent with possible referral info.
     */
    public static void checkCode(final Context context, Intent intent) {

        // prevent this code from firing when app is launched from history
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            // A relaunch from recents replays the first intent with its data, so continuing would
            // save the same code again.
            Log.e("SPLASH CODE: ", "aborting. launched from history");
            return;
        }

        // 0) check if we have intent data
        final Uri data = intent.getData();
        // Without data there is no referrer to read; a bare new Intent() also ends here.
        if (data == null) {
            Log.e("SPLASH CODE: ", "aborting. intent.getData() is null");
            return;
        }

        // 1) app-link
        for (String segment : data.getPathSegments()) {
            Log.e("SPLASH CODE DATA: ", segment);
        }

        // 2) FB promo codes
        Log.e("SPLASH FB CODE: ", "fetching promo code");

        // The callback can run after checkCode has returned. It and the referrer step below both
        // write the same key, so whichever saveCode runs last wins.
        AppLinkData.fetchDeferredAppLinkData(context,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {

                        // A null result means no deferred link was found, and nothing is saved.
                        if (appLinkData == null) {
                            return;
                        }

                        String promotionCode = appLinkData.getPromotionCode();
                        if (promotionCode != null) {
                            Log.e("SPLASH FB CODE: ", promotionCode);
                            saveCode(context, promotionCode);
                        }
                    }
                }
        );

        // 3) deeplink / share code
        final String referrer = data.getQueryParameter("referrer");
        // An empty or missing referrer saves nothing. Values containing apps.facebook.com are
        // skipped here, leaving Facebook codes to the callback above.
        if (!TextUtils.isEmpty(referrer) && !referrer.contains("apps.facebook.com")) {
            Log.e("SPLASH SHARE CODE: ", referrer);
            saveCode(context, referrer);
        }
    }

    /**
     * Retrieves any possible referral codes from Firebase Dynamic Links
     * @param activity - The Activity used to get the referral code
     * @param listener - The listener to be invoked upon completion
     */
    public static void checkFirebaseLink(final Activity activity, final StellarFirebaseIncomingLinkListener listener) {

        // Both listeners are registered with the activity, so the Tasks API drops them when it
        // stops; the listener may then never be called.
        Task<PendingDynamicLinkData> task = FirebaseDynamicLinks.getInstance().getDynamicLink(activity.getIntent());

        task.addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                // Get deep link from result (may be null if no link is found)
                Uri deepLink = null;
                // onSuccess is still called when there is no link, with a null code, so callers
                // must treat null as no code.
                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.getLink();
                    Log.d(TAG, "Dynamic Link Received: " + deepLink);
                }

                Log.d(TAG, "No Dynamic Link Received");
                String referCode = null;
                //get refer code from url
                if (deepLink != null) {
                    // Only the "refer" query parameter is read; a link without it also yields
                    // null.
                    referCode = deepLink.getQueryParameter("refer");
                }

                // return the result (null if no deeplink is found / received)
                listener.onSuccess(referCode);
            }
        });

        task.addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                // if an error occurs...
                Log.d(TAG, "Dynamic Link Retrieval Failed: " + e.getLocalizedMessage());
                listener.onFailed(e);
            }
        });
    }

    /**
     * Retrieve the current saved Stellar Referral code. If none found, an empty String will be returned
     * @param context The application context.
     * @return The Stellar Referral Code
     */
    public static String getCode(Context context) {
        // getCode, saveCode and removeCode share one prefs file and key, so they act on a single
        // slot. An empty string, never null, comes back when nothing is saved.
        PreferencesEditor prefs = new PreferencesEditor(context, SP_NAME);
        return prefs.getString(SP_REFERRAL_CODE, "");
    }

    /**
     * Removes a saved Stellar Referral code, if any exists.
     * @param context The application context.
     */
    public static void removeCode(Context context) {
        PreferencesEditor prefs = new PreferencesEditor(context,SP_NAME);
        prefs.remove(SP_REFERRAL_CODE);
        prefs.save();
        checkCode(context, new Intent());
    }

    /**
     * Manually save a Stellar Referral code.
     * @param context the application context.
     * @param code the referral code to save.
     */
    public static void saveCode(Context context, String code) {
        PreferencesEditor prefs = new PreferencesEditor(context,SP_NAME);
        // Any earlier code is overwritten; empty or null input is not checked.
        prefs.put(SP_REFERRAL_CODE, code);
        prefs.save();
    }

    /**
     * Creates a shareable FirebaseDynamicLink with all the parameters specified, and returns it in a listener.
     *
     * @param context the application context.
     * @param deepLink the deep link to share.
     * @param androidPackageName package name used for the Android app.
     * @param iosPackageName package name used for iOS app.
     * @param iosStoreAppId iOS app id, used for iOS app store.
     * @param socialTitle the social Title.
     * @param socialDescription the social Description.
     * @param listener the listener used to retrieve the link or errors.
     * @return The Task that is being observed.
     */
    public static Task<ShortDynamicLink>
    getFirebaseLink(final Context context,
                    final String deepLink,
                    final String androidPackageName,
                    final String iosPackageName,
                    final String iosStoreAppId,
                    final String socialTitle,
                    final String socialDescription,
                    final StellarFirebaseLinkGeneratorListener listener
    ) {
        // Parameters are applied in this order: deep link, domain from R.string.domain_link,
        // Android package, iOS bundle with store id, then social title and description.
        DynamicLink.Builder builder =
                FirebaseDynamicLinks.getInstance().createDynamicLink();
        builder.setLink(Uri.parse(deepLink));
        builder.setDomainUriPrefix(context.getString(R.string.domain_link));
        DynamicLink.AndroidParameters.Builder androidParams =
                new DynamicLink.AndroidParameters.Builder(androidPackageName);
        builder.setAndroidParameters(androidParams.build());
        DynamicLink.IosParameters.Builder iosParams =
                new DynamicLink.IosParameters.Builder(iosPackageName);
        iosParams.setAppStoreId(iosStoreAppId);
        builder.setIosParameters(iosParams.build());
        DynamicLink.SocialMetaTagParameters.Builder socialParams = new DynamicLink.SocialMetaTagParameters.Builder();
        socialParams.setTitle(socialTitle);
        socialParams.setDescription(socialDescription);
        builder.setSocialMetaTagParameters(socialParams.build());

        final Task<ShortDynamicLink> sLinkTask =
                builder.buildShortDynamicLink();

        // This listener is not tied to an activity, so it fires even after the caller's screen is
        // gone.
        sLinkTask.addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
            @Override
            public void onComplete(Task<ShortDynamicLink> task) {
                // A completed task with a null result is reported as a failure as well.
                if (task.isSuccessful() && task.getResult() != null) {
                    listener.onSuccess(task);
                }
                else {
                    listener.onFailed(task);
                }
            }
        });

        // The task is returned so callers can attach further listeners; the generator listener is
        // already registered.
        return sLinkTask;
    }

    /* A listener used when requesting FirebaseShort Dynamic Links */
    public interface StellarFirebaseIncomingLinkListener {
        void onSuccess(String referCode);
        void onFailed(Exception e);
    }

    /* A listener used when generating FirebaseShort Dynamic Links */
    public interface StellarFirebaseLinkGeneratorListener {
        void onSuccess(Task<ShortDynamicLink> task);
        void onFailed(Task<ShortDynamicLink> task);
    }



}
