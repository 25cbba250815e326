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

    private static com.facebook.CallbackManager callbackManager;

    /** Told how the Facebook log-in went (the log-in's activity is the listener). */
    public interface FacebookLoginListener {
        void onFacebookLogin(com.facebook.login.LoginResult loginResult);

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
        callbackManager = com.facebook.CallbackManager.Factory.create();
        final FacebookLoginListener listener = (FacebookLoginListener) activity;
        com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager,
                new com.facebook.FacebookCallback<com.facebook.login.LoginResult>() {
                    @Override
                    public void onSuccess(com.facebook.login.LoginResult result) {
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
        com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(activity, java.util.Arrays.asList(permissions));
    }

    /** Shares the link with Facebook's share dialog; the activity, a FacebookShareListener, hears the result. */
    public static void shareLink(Activity activity, String url, String title, String body, String imageUrl) {
        share(activity, new com.facebook.share.model.ShareLinkContent.Builder().setContentUrl(Uri.parse(url))
                .setQuote(title == null || title.isEmpty() ? body : title + "\n" + body).build());
    }

    public static void sharePhoto(Activity activity, android.graphics.Bitmap bitmap) {
        share(activity, new com.facebook.share.model.SharePhotoContent.Builder()
                .addPhoto(new com.facebook.share.model.SharePhoto.Builder().setBitmap(bitmap).build()).build());
    }

    private static void share(Activity activity, com.facebook.share.model.ShareContent<?, ?> content) {
        if (callbackManager == null) {
            callbackManager = com.facebook.CallbackManager.Factory.create();
        }
        final FacebookShareListener listener = (FacebookShareListener) activity;
        com.facebook.share.widget.ShareDialog dialog = new com.facebook.share.widget.ShareDialog(activity);
        dialog.registerCallback(callbackManager, new com.facebook.FacebookCallback<Sharer.Result>() {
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
