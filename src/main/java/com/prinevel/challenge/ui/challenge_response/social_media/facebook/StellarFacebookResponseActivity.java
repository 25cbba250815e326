/*
 * Runs a Facebook challenge response: a login asking for the email permission, then linking the
 * Facebook token to the profile or posting a share, then submitting the response through the
 * presenter. onCreate starts the login, and createPresenter parses the challenge and its social
 * media settings from the intent. A login that grants email starts the presenter, whose view
 * callbacks (loginWithFacebook, shareContent, shareBitmap, requestEmailPermission,
 * showAppRequiredDialog) lead on to a submit. Both result callbacks show the outcome, set
 * RESULT_OK with "respondable" and finish after an optional rating dialog. A single progress
 * dialog field is shared by every step; showProgressDialog reuses it while it is showing and
 * hideProgress dismisses it.
 */
package com.prinevel.challenge.ui.challenge_response.social_media.facebook;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.prinevel.challenge.core.StellarChallenges;
import com.prinevel.challenge.ui.ChallengeDialogs;
import com.prinevel.challenge.ui.challenge_response.mvp.ChallengeResponsePresenter;
import com.prinevel.challenge.ui.challenge_response.mvp.ChallengeResponseView;
import com.prinevel.corekit.models.StellarModule;
import com.prinevel.profile.core.StellarNewProfile;
import com.prinevel.uikit.helper.socialmedia.SocialMediaHelper;

import com.talrotia.PlayOnKS.R;
import sdk.lib.common.mvp.base.BasePresenterActivity;
import platform.core.ui.util.ImageLoader;
import app.common.util.text.StringUtils;
import platform.core.common.dialog.DialogUtils;
import lib.loyalty.ui.dialog.RatingDialog;

public class StellarFacebookResponseActivity extends BasePresenterActivity<ChallengeResponseView, ChallengeResponsePresenter<ChallengeResponseView>> implements ChallengeResponseView, SocialMediaHelper.FacebookLoginListener, SocialMediaHelper.FacebookShareListener {
    private final String logTag = StellarFacebookResponseActivity.class.getSimpleName();
    protected StellarChallenges.Model.Challenge challenge;
    private ProgressDialog progressDialog;
    /**
     * Read from the "show_as_alert" extra; while it is true, back presses are ignored and the up
     * arrow is hidden.
     */
    private boolean showAsAlert;
    /**
     * Filled in createPresenter; shareBitmap and shareContent read their URL, texts and image from
     * it.
     */
    protected StellarChallenges.Model.SocialMediaResponseSetting socialMediaSetting;

    /**
     * Links the Facebook token to the profile. Only a successful connect submits the response, and
     * the progress dialog stays up until the presenter reports back; a refused connect is shown as a
     * failed one.
     */
    private void connectFacebook(String facebookToken) {
        StellarNewProfile.connectToFacebook(facebookToken, new StellarModule.Listener<StellarNewProfile.Model.ConnectStatus>() {
            @Override
            public void success(StellarNewProfile.Model.ConnectStatus data) {
                if (data.getSuccess()) {
                    Log.d(StellarFacebookResponseActivity.this.logTag, "Connect to Facebook Success");
                    StellarFacebookResponseActivity.this.getPresenter().submitResponse();
                } else {
                    // A connect that returns success=false goes through the same failure path,
                    // with the generic error message.
                    failure(StellarFacebookResponseActivity.this.getString(R.string.error_generic));
                }
            }

            @Override
            public void failure(String errorMessage) {
                Log.d(StellarFacebookResponseActivity.this.logTag, "Connect to Facebook Failed ");
                StellarFacebookResponseActivity.this.hideProgress();
                // Pressing OK finishes the activity, so a failed connect ends the screen without
                // submitting a response.
                DialogUtils.show(StellarFacebookResponseActivity.this, StellarFacebookResponseActivity.this.getString(R.string.challenge_response_title), errorMessage, StellarFacebookResponseActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        StellarFacebookResponseActivity.this.finish();
                    }
                }, true, true);
            }
        });
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public int getScreenNameResId() {
        return R.string.screen_challenge_facebook_post;
    }

    @Override
    public void loginWithFacebook() {
        showProgressDialog(getString(R.string.connect_to_facebook));
        // Uses the token of the current Facebook session, which the login started in onCreate sets
        // up, and keeps the progress dialog up until connectFacebook reports back.
        connectFacebook(AccessToken.getCurrentAccessToken().getToken());
    }

    @Override
    public void onBackPressed() {
        // In alert mode the back press is swallowed, so only the dialogs' finish paths close the
        // screen.
        if (!this.showAsAlert) {
            super.onBackPressed();
        }
    }

    @Override
    public void onLoginCancelled() {
        DialogUtils.showMessage(this, R.string.facebook_login_cancelled, false);
        finish();
    }

    @Override
    public void requestEmailPermission() {
        // Asks for the email permission again; the result comes back through onFacebookLogin.
        SocialMediaHelper.loginWithFacebook(this, new String[]{"email"});
    }

    @Override
    public void shareBitmap() {
        // The progress dialog stays up until the image loader calls back; a null bitmap only hides
        // it, without sharing or finishing.
        showProgressDialog(getString(R.string.progress_load_bitmap));
        ImageLoader.Request bitmapRequest = ImageLoader.with(this, ImageLoader.Type.BITMAP);
        bitmapRequest.load(this.socialMediaSetting.getSuggestedImage());
        bitmapRequest.into(new ImageLoader.BitmapTarget(new ImageLoader.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                StellarFacebookResponseActivity.this.hideProgress();
                if (bitmap != null) {
                    SocialMediaHelper.sharePhoto(StellarFacebookResponseActivity.this, bitmap);
                }
            }

            @Override
            public void onLoadFailed() {
                StellarFacebookResponseActivity.this.hideProgress();
                Toast.makeText(StellarFacebookResponseActivity.this, R.string.picture_load_failed, Toast.LENGTH_SHORT).show();
                // A failed image load ends the screen, so the response is never submitted.
                StellarFacebookResponseActivity.this.finish();
            }
        }));
    }

    @Override
    public void shareContent() {
        // Shares the configured link with its post title, body and suggested image; the outcome
        // arrives in the share listener methods below.
        SocialMediaHelper.shareLink(this, this.socialMediaSetting.getUrl(), this.socialMediaSetting.getFacebookPostTitle(), this.socialMediaSetting.getFacebookPostBody(), this.socialMediaSetting.getSuggestedImage());
    }

    @Override
    public void showAppRequiredDialog() {
        // Pressing OK finishes the activity, because the response cannot go on without the
        // Facebook app.
        DialogUtils.show(this, getString(R.string.dialog_title_facebook_app_required), getString(R.string.dialog_message_facebook_app_required), getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                StellarFacebookResponseActivity.this.finish();
            }
        }, false, true);
    }

    @Override
    public void showProgress() {
        // Reuses the open progress dialog if one is showing and only changes its message.
        showProgressDialog(getString(R.string.challenge_response_progress_message));
    }

    @Override
    public void showError(String errorMessage) {
        // Hides any open progress first, then reports the failure in a challenge dialog.
        hideProgress();
        ChallengeDialogs.show(this, getString(R.string.challenge_response_failure_title), errorMessage, false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.stellar_activity_facebook_response;
    }

    @Override
    protected ChallengeResponsePresenter createPresenter() {
        String challengeString = getIntent().getStringExtra("Challenge");
        // Parses the challenge and its response settings JSON before building the presenter, so
        // these fields are set whenever the presenter exists.
        this.challenge = new Gson().fromJson(challengeString, StellarChallenges.Model.Challenge.class);
        this.socialMediaSetting = StellarModule.Controller.deserialize(this.challenge.getResponseSettingJson(), StellarChallenges.Model.SocialMediaResponseSetting.class);
        // The title is set here only when the configure_activity_title resource is false; here
        // underscores become spaces, e.g. "social_media" becomes "social media" before
        // title-casing.
        if (!getResources().getBoolean(R.bool.configure_activity_title)) {
            super.setTitle(String.format(getString(R.string.challenge_title_format), StringUtils.toTitleCase(this.challenge.getResponseType().replaceAll("_", " "))));
        }
        // Only the first configured platform is passed on, so an empty platform list throws here.
        // The response id defaults to -1; sort type, sort direction and delay come from resources.
        return new ChallengeResponsePresenter<>(this, this.challenge.getId(), this.socialMediaSetting.getSubtype(), this.socialMediaSetting.getPlatforms().get(0), getIntent().getIntExtra("ResponseId", -1), getResources().getString(R.string.challenge_sort_type), getResources().getString(R.string.challenge_sort_dir), getResources().getInteger(R.integer.bds_delay));
    }

    @Override
    public void onChallengeResponse(boolean respondable, StellarChallenges.Model.ChallengeResponse response) {
        // OK either opens the rating dialog, when enable_challenge_rating is set, and finishes
        // when it closes, or finishes at once.
        hideProgress();
        ChallengeDialogs.show(this, getString(R.string.challenge_response_title), ChallengeDialogs.buildResultMessage(this, this.challenge, response), getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (StellarFacebookResponseActivity.this.getResources().getBoolean(R.bool.enable_challenge_rating)) {
                    RatingDialog.show(StellarFacebookResponseActivity.this, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            StellarFacebookResponseActivity.this.finish();
                        }
                    });
                } else {
                    StellarFacebookResponseActivity.this.finish();
                }
            }
        }, false, true);
        Intent data = new Intent();
        data.putExtra("respondable", respondable);
        // The caller reads "respondable" from the data.
        setResult(RESULT_OK, data);
    }

    @Override
    public void onRetryChallengeResponse(boolean respondable, StellarChallenges.Model.RetryChallengeResponse response) {
        // Same flow as onChallengeResponse for a retry result: hide progress, show the result,
        // optional rating, then finish.
        hideProgress();
        ChallengeDialogs.show(this, getString(R.string.challenge_response_title), ChallengeDialogs.buildResultMessage(this, this.challenge, response), getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (StellarFacebookResponseActivity.this.getResources().getBoolean(R.bool.enable_challenge_rating)) {
                    RatingDialog.show(StellarFacebookResponseActivity.this, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            StellarFacebookResponseActivity.this.finish();
                        }
                    });
                } else {
                    StellarFacebookResponseActivity.this.finish();
                }
            }
        }, false, true);
        Intent data = new Intent();
        data.putExtra("respondable", respondable);
        // The result is set before the activity finishes, so the caller receives "respondable".
        setResult(RESULT_OK, data);
    }

    @Override
    public void onFacebookLogin(LoginResult loginResult) {
        // The presenter starts only when "email" is among the permissions granted by this login;
        // otherwise a message is shown and the screen finishes.
        if (loginResult.getRecentlyGrantedPermissions().contains("email")) {
            getPresenter().begin(getApplicationContext());
            return;
        }
        DialogUtils.showMessage(this, R.string.email_permission_needed, false);
        finish();
    }

    @Override
    public void onFacebookError(FacebookException exception) {
        // Shows the SDK's error text and ends the screen.
        DialogUtils.showMessage(this, exception.getMessage(), true);
        finish();
    }

    /**
     * Left empty: starting a share changes nothing on screen.
     */
    @Override
    public void onShareStarted() {
    }

    /**
     * Left empty: a cancelled share neither submits nor finishes, so the screen stays open.
     */
    @Override
    public void onShareCancelled() {
    }

    @Override
    public void onShareError(FacebookException exception) {
        Log.i("fb_share", "Error: " + exception.getMessage());
        DialogUtils.showMessage(this, R.string.facebook_error_share, true);
        finish();
    }

    @Override
    public void onShareResult(Sharer.Result result) {
        // Submits when the device can show a photo share dialog or the result carries a post id;
        // e.g. a result with a null post id still submits if SharePhotoContent can be shown,
        // otherwise the screen finishes.
        if (ShareDialog.canShow(SharePhotoContent.class) || result.getPostId() != null) {
            getPresenter().submitResponse();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every activity result on to SocialMediaHelper, which the login and share flows
        // started through it use.
        SocialMediaHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This instance is replaced the first time showProgressDialog runs, because it is not
        // showing yet.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        this.showAsAlert = getIntent().getBooleanExtra("show_as_alert", false);
        if (this.showAsAlert) {
            // Hides the up arrow so alert mode cannot be left from the action bar either.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        // The login starts on every onCreate; onFacebookLogin, onLoginCancelled or onFacebookError
        // picks up the result.
        SocialMediaHelper.loginWithFacebook(this, new String[]{"email"});
    }

    /**
     * If no dialog is showing, a new one is shown; otherwise only its message changes. For
     * example, the "connect to Facebook" text is replaced by the response progress text when the
     * submit begins.
     */
    protected void showProgressDialog(String message) {
        if (this.progressDialog == null || !this.progressDialog.isShowing()) {
            this.progressDialog = ProgressDialog.show(this, null, message);
        } else {
            this.progressDialog.setMessage(message);
        }
    }

    /**
     * Does nothing when no dialog is showing, so callers can call it whether or not progress was
     * shown.
     */
    protected void hideProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }
}
