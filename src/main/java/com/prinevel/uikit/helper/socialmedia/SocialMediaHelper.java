package com.prinevel.uikit.helper.socialmedia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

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

    private static CallbackManager callbackManager;

    /** Told how the Facebook log-in went (the log-in's activity is the listener). */
    public interface FacebookLoginListener {
        void onFacebookLogin(LoginResult loginResult);

        void onFacebookError(FacebookException exception);

        void onLoginCancelled();
    }

    /** Told how a share to Facebook went (the sharing activity is the listener). */
    public interface FacebookShareListener {
        void onShareStarted();

        void onShareCancelled();

        void onShareError(FacebookException exception);

        void onShareResult(Sharer.Result result);
    }

    /** Logs in to Facebook asking for the permissions; the activity, a FacebookLoginListener, hears how it went. */
    public static void loginWithFacebook(final Activity activity, String[] permissions) {
        callbackManager = CallbackManager.Factory.create();
        final FacebookLoginListener listener = (FacebookLoginListener) activity;
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        listener.onFacebookLogin(result);
                    }

                    @Override
                    public void onCancel() {
                        listener.onLoginCancelled();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        listener.onFacebookError(error);
                    }
                });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(permissions));
    }

    /** Shares the link with Facebook's share dialog; the activity, a FacebookShareListener, hears the result. */
    public static void shareLink(Activity activity, String url, String title, String body, String imageUrl) {
        share(activity, new ShareLinkContent.Builder().setContentUrl(Uri.parse(url))
                .setQuote(title == null || title.isEmpty() ? body : title + "\n" + body).build());
    }

    public static void sharePhoto(Activity activity, Bitmap bitmap) {
        share(activity, new SharePhotoContent.Builder()
                .addPhoto(new SharePhoto.Builder().setBitmap(bitmap).build()).build());
    }

    private static void share(Activity activity, ShareContent<?, ?> content) {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        final FacebookShareListener listener = (FacebookShareListener) activity;
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                listener.onShareResult(result);
            }

            @Override
            public void onCancel() {
                listener.onShareCancelled();
            }

            @Override
            public void onError(FacebookException error) {
                listener.onShareError(error);
            }
        });
        listener.onShareStarted();
        dialog.show(content);
    }

    /** Hands an activity result to the log-in or share in progress. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
