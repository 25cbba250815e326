/*
 * Runs the screen where a member answers an Instagram challenge in a WebView, with a presenter
 * making the decisions and calling back into this activity. createPresenter parses the challenge
 * and its response settings from the intent, and the other methods read them later. onCreate
 * clears old cookies and the stored token, hands the WebView's navigation to the presenter's
 * client and then starts the presenter. The presenter then drives the screen through the view
 * callbacks: the authorization page, account connection, the profile page to follow, and the final
 * result dialogs. The webViewActive and completed flags, together with username, link the profile
 * page to the complete menu action.
 */
package com.prinevel.challenge.ui.challenge_response.social_media.instagram;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.prinevel.challenge.core.StellarChallenges;
import com.prinevel.challenge.ui.ChallengeDialogs;
import com.prinevel.challenge.ui.challenge_response.mvp.ChallengeResponsePresenter;
import com.prinevel.challenge.ui.challenge_response.mvp.ChallengeResponseView;
import com.prinevel.corekit.models.StellarModule;
import com.prinevel.profile.core.StellarNewProfile;
import com.prinevel.uikit.widget.UsernameDialog;

import com.talrotia.PlayOnKS.R;
import platform.core.common.dialog.DialogUtils;
import stellar.kit.core.util.PreferencesEditor;
import lib.loyalty.ui.dialog.RatingDialog;
import sdk.lib.common.mvp.base.BasePresenterActivity;
import app.common.util.text.StringUtils;
import sdk.app.ui.util.ViewUtils;

/**
 * Class represents the screen for responding to Instagram challenges
 */

public class StellarInstagramResponseActivity extends BasePresenterActivity<ChallengeResponseView, ChallengeResponsePresenter<ChallengeResponseView>> implements ChallengeResponseView, UsernameDialog.Listener {

    /**
     * Log tag for the connect success and failure messages.
     */
    private static final String TAG = StellarInstagramResponseActivity.class.getSimpleName();

    /**
     * The one progress dialog the screen shares. showProgress reuses it while it is showing, and
     * dismissProgress hides it before results or errors appear.
     */
    protected ProgressDialog progressDialog;
    /**
     * Set true when the authorization or profile page is loaded and false while the username
     * prompt is up. Together with completed, it decides whether the complete action is shown.
     */
    protected boolean webViewActive;
    /**
     * Starts true so the complete action stays hidden until loadInstagramProfile sets it false.
     */
    protected boolean completed = true;
    /**
     * The followed account without its first "@". It is set in loadInstagramProfile and passed
     * back to the presenter by the complete action.
     */
    protected String username;
    protected WebView webView;
    protected StellarChallenges.Model.Challenge challenge;
    protected StellarChallenges.Model.SocialMediaResponseSetting responseSetting;
    /**
     * Read from the "show_as_alert" extra. When true, back presses are ignored and the up button
     * is hidden.
     */
    private boolean showAsAlert;

    /**
     * From API 22 the cookies are removed asynchronously with no callback. Older versions need
     * CookieSyncManager set up before CookieManager is used. The token is overwritten with an
     * empty string, which is the same default connectAccount uses when it reads the key.
     */
    private void clearCookies() {

        //Clear the WebView cookies and the stored Instagram token
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieSyncManager.createInstance(this);
            CookieManager.getInstance().removeAllCookie();
        }

        PreferencesEditor prefs = new PreferencesEditor(this);

        prefs.put("instagram_token", "");
        prefs.save();
    }

    private void showErrorDialog(String errorDescription) {
        DialogUtils.showMessage(this, R.string.error_instagram_response_error, R.string.error_instagram_response_message, true);
    }

    @Override
    public void loadAuthorizationPage() {
        // The URL comes from the response settings built in createPresenter.
        webViewActive = true;
        webView.loadUrl(responseSetting.getUrl());
    }

    @Override
    public void showUsernamePrompt() {
        // Clearing the flag keeps the complete action hidden while the dialog is up.
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved.
        webViewActive = false;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        UsernameDialog usernameDialog = new UsernameDialog();
        usernameDialog.setListener(this);

        transaction.add(usernameDialog, "tag");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showChallengeError(String errorDescription) {

        // The progress dialog is hidden first so the error dialog is not covered by it.
        dismissProgress();
        ChallengeDialogs.show(this, getString(R.string.challenge_response_failure_title), errorDescription, false);
    }

    @Override
    public int getScreenNameResId() {
        return R.string.screen_challenge_instagram;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.stellar_activity_social_instagram;
    }

    @Override
    public void connectAccount() {

        // The progress dialog stays up until something later dismisses it. A reply whose
        // getSuccess() is false is shown as a failed connect.
        showProgress(getString(R.string.connect_to_instagram));
        // Once clearCookies has run, this reads the empty default unless something has stored a
        // new token since.
        String token = new PreferencesEditor(getApplicationContext()).getString("instagram_token", "");
        StellarNewProfile.connectToInstagram(token, new StellarModule.Listener<StellarNewProfile.Model.ConnectStatus>() {
            @Override
            public void success(StellarNewProfile.Model.ConnectStatus connectStatus) {
                if (connectStatus.getSuccess()) {
                    Log.d(TAG, "Connect to Instagram Success");
                    // The account is passed exactly as stored in the settings, unlike the complete
                    // action, which passes the name with "@" removed.
                    getPresenter().onAccountConnected(responseSetting.getAccount());
                } else {
                    // Sending a false reply through failure() gives it the same dialog, which
                    // closes the screen.
                    failure(getString(R.string.error_generic));
                }
            }

            @Override
            public void failure(String error) {
                Log.d(TAG, "Connect to Instagram Failed ");
                // Pressing OK finishes the activity, so a failed connect always ends the screen.
                DialogUtils.show(StellarInstagramResponseActivity.this, getString(R.string.error_instagram_connect_title), error, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, true, true);
            }
        });
    }

    @Override
    public AssetManager getAssets() {
        // Returns the asset manager of this activity's own resources.
        return getResources().getAssets();
    }

    @Override
    public void showError(String errorDescription) {
        showErrorDialog(errorDescription);
    }

    @Override
    public void onRetry(String errorAction) {
        // A retry restarts the presenter flow from the beginning, just as onCreate does. The error
        // action is not used.
        getPresenter().begin(getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        // In alert mode the back press does nothing, so the screen can only be left through its
        // dialogs.
        if (!showAsAlert) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Cookies are cleared before any page loads, so the authorization page opens without an
        // earlier session.
        clearCookies();

        webView = ViewUtils.findView(this, R.id.web_view);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The presenter supplies the WebViewClient, so page navigation inside the WebView is
        // reported to the presenter.
        webView.setWebViewClient(getPresenter().createAuthorizationClient(this));

        // Text autosizing is only set on KitKat and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }

        // Reloads the URL that onSaveInstanceState stored under "loaded_url"; an empty value loads
        // nothing.
        if (savedInstanceState != null) {
            String lastLocation = savedInstanceState.getString("loaded_url");
            if (!StringUtils.isEmpty(lastLocation)) {
                webView.loadUrl(lastLocation);
            }
        }
        showAsAlert = getIntent().getBooleanExtra("show_as_alert", false);
        if (showAsAlert && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // The presenter starts only after the WebView and its client are ready, because its first
        // step may load a page.
        getPresenter().begin(getApplicationContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.stellar_menu_social_instagram, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.complete_action_item) {
            // Shows a verifying dialog and checks the follow again. Other items go to the superclass.
            progressDialog = ProgressDialog.show(this, getString(R.string.challenge_response_title), getString(R.string.challenge_response_progress_verifying));
            // The item is only visible after loadInstagramProfile has set completed to false, so
            // username has been filled in by then.
            getPresenter().onAccountConnected(username);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem completeAction = menu.findItem(R.id.complete_action_item);
        // Runs again after invalidateOptionsMenu. For example, after loadInstagramProfile the
        // flags are true and false, so the item shows; after showUsernamePrompt webViewActive is
        // false, so it hides.
        completeAction.setVisible(this.webViewActive && !this.completed);

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        if (this.webView != null) {
            // Saves whatever page is open so that onCreate can reload it after the activity is
            // recreated.
            String currentUrl = this.webView.getUrl();
            outState.putString("loaded_url", currentUrl);
        }
    }

    @Override
    public void showProgressMessage() {
        showProgress(getString(R.string.challenge_response_progress_message));
    }

    protected void showProgress(String challengeProgressMessage) {
        // A dialog that is still showing only gets a new message, so repeated calls never stack
        // dialogs.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.setMessage(challengeProgressMessage);
        } else {
            this.progressDialog = ProgressDialog.show(this, null, challengeProgressMessage);
        }
    }

    @Override
    public void loadInstagramProfile() {
        // The member follows the account on its page, then the complete action checks again.
        dismissProgress();
        webViewActive = true;
        completed = false;
        // The flags are set first so the menu rebuild shows the complete action.
        invalidateOptionsMenu();
        // For example, an account of "@example" gives the username "example" and a URL made of the
        // instagram_url string followed by "example". Only the first "@" is removed.
        username = responseSetting.getAccount().replaceFirst("@", "");
        String url = getString(R.string.instagram_url) + username;
        webView.loadUrl(url); // load the page.
    }

    @Override
    public void showChallengeResponse(final boolean respondable, StellarChallenges.Model.ChallengeResponse challengeResponse) {

        dismissProgress();
        // After OK, the screen either shows the rating dialog and finishes once it is dismissed,
        // or finishes at once, depending on enable_challenge_rating.
        final String resultMessage = ChallengeDialogs.buildResultMessage(this, challenge, challengeResponse);
        ChallengeDialogs.show(this, getString(R.string.challenge_response_title), resultMessage, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getResources().getBoolean(R.bool.enable_challenge_rating)) {
                    RatingDialog.show(StellarInstagramResponseActivity.this, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            }
        }, false, true);

        // The result is set while the dialog is still open. The caller receives RESULT_OK with the
        // "respondable" flag when the activity finishes.
        Intent data = new Intent();
        data.putExtra("respondable", respondable);

        setResult(Activity.RESULT_OK, data);
    }

    @Override
    protected ChallengeResponsePresenter createPresenter() {
        // get the challenge response parameters.
        String challengeJson = getIntent().getStringExtra("Challenge");
        challenge = new Gson().fromJson(challengeJson, StellarChallenges.Model.Challenge.class);
        responseSetting = StellarModule.Controller.deserialize(challenge.getResponseSettingJson(), StellarChallenges.Model.SocialMediaResponseSetting.class);

        // Customize the activity title with the challenge info
        if (!getResources().getBoolean(R.bool.configure_activity_title)) {
            super.setTitle(String.format(getString(R.string.challenge_title_format), StringUtils.toTitleCase(challenge.getResponseType().replaceAll("_", " "))));
        }

        // Read the response id and the sorting and delay settings
        int responseId = getIntent().getIntExtra("ResponseId", -1);
        String challengeSortType = getResources().getString(R.string.challenge_sort_type);
        String challengeSortDirection = getResources().getString(R.string.challenge_sort_dir);
        int bdsDelay = getResources().getInteger(R.integer.bds_delay);

        // Return the platform and type specific presenter
        return new ChallengeResponsePresenter<>(this, challenge.getId(), responseSetting.getSubtype(), responseSetting.getPlatforms().get(0), responseId, challengeSortType, challengeSortDirection, bdsDelay);
    }

    protected void dismissProgress() {
        // Does nothing when there is no dialog or it is already hidden, so callers don't need to
        // check first.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void showRetryChallengeResponse(final boolean respondable, StellarChallenges.Model.RetryChallengeResponse retryChallengeResponse) {

        // Handles a retry response the same way as showChallengeResponse, using the retry response
        // for the message.
        dismissProgress();
        final String resultMessage = ChallengeDialogs.buildResultMessage(this, challenge, retryChallengeResponse);
        ChallengeDialogs.show(this, getString(R.string.challenge_response_title), resultMessage, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getResources().getBoolean(R.bool.enable_challenge_rating)) {
                    RatingDialog.show(StellarInstagramResponseActivity.this, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            }
        }, false, true);

        Intent data = new Intent();
        data.putExtra("respondable", respondable);

        setResult(Activity.RESULT_OK, data);
    }

    /**
     * These view and dialog callbacks take no action on this screen.
     */
    @Override
    public void showShareComposer() {}

    @Override
    public void onDialogCancelled() {}

    @Override
    public void onDialogDismissed() {}

    @Override
    public void showFollowPrompt() {}
}
