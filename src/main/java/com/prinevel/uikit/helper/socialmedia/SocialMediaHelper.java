package com.prinevel.uikit.helper.socialmedia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Hands content to the social apps installed on the device.
 */
public final class SocialMediaHelper {

    static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private SocialMediaHelper() {
    }

    /** Opens the link in the Facebook app; false when the app is not installed. */
    public static boolean openInApp(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(FACEBOOK_PACKAGE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    /** Told how sharing a post to Facebook went. */
    public interface ShareListener {
        void onShareSuccess(Sharer.Result result);

        void onShareCancelled(String postId);

        void onShareFailed(FacebookException exception);

        void onShareProgress(String message);

        void showFacebookMessage(String message);

        void showShareCancelled();
    }
}
