/*
 * Runs one Twitter challenge response: createPresenter reads the challenge JSON from the launching
 * Intent and builds a ChallengeResponsePresenter, and overridden callbacks such as verifyAccount,
 * connectToTwitter, likeTweet, requestPostAction and requestShareAction hand the work to a
 * headless TwitterHelperFragment. Success paths call getPresenter().submitResponse(), and
 * showChallengeResult, showChallengeError and the other dialogs report the outcome, most of them
 * closing the activity from their OK button. Posting and sharing first pass through
 * StoragePermissionHelperFragment: the chosen action is stored in a field and dispatched later by
 * performPendingAction. Tweet composer outcomes come back as local broadcasts, whose receivers are
 * registered just before posting or sharing and unregistered in onDestroy.
 */
package com.prinevel.challenge.ui.challenge_response.social_media.twitter;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.prinevel.challenge.core.StellarChallenges;
import com.prinevel.challenge.ui.ChallengeDialogs;
import com.prinevel.challenge.ui.challenge_response.mvp.ChallengeResponsePresenter;
import com.prinevel.challenge.ui.challenge_response.mvp.ChallengeResponseView;
import com.prinevel.corekit.models.StellarModule;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import com.talrotia.PlayOnKS.R;
import sdk.lib.common.mvp.base.BasePresenterActivity;
import app.common.util.text.StringUtils;
import sdk.app.ui.util.ViewUtils;
import lib.loyalty.core.util.permission.StoragePermissionHelperFragment;
import platform.core.common.dialog.DialogUtils;
import lib.loyalty.ui.dialog.RatingDialog;

public class StellarTwitterResponseActivity extends BasePresenterActivity<ChallengeResponseView, ChallengeResponsePresenter<ChallengeResponseView>>
        implements ChallengeResponseView, TwitterHelperFragment.TwitterResponseView, StoragePermissionHelperFragment.Callback {

    /**
     * Parsed by Gson in createPresenter from the "Challenge" extra; it stays null when that extra
     * is missing or parses to null.
     */
    protected StellarChallenges.Model.Challenge challenge;
    /**
     * Deserialized from the challenge's response setting JSON and read by every Twitter action
     * below; it is only assigned when the challenge parsed, so it stays null on the placeholder
     * presenter path.
     */
    protected StellarChallenges.Model.SocialMediaResponseSetting responseSetting;

    /**
     * Built in code in onCreate rather than inflated; startTwitterLogin taps it programmatically
     * and onActivityResult forwards results to it so loginCallback fires.
     */
    protected TwitterLoginButton loginButton;

    /**
     * Created lazily by showProgressDialog and reused while showing, so null means no dialog has
     * been shown yet.
     */
    protected ProgressDialog progressDialog;

    protected ViewGroup contentView;

    /**
     * Read from the "show_as_alert" extra; when true the back button is swallowed and the up arrow
     * hidden.
     */
    private boolean showAsAlert;

    private StoragePermissionHelperFragment storagePermissionHelper;

    /**
     * Holds "post_action", "share_action" or null, remembering which request is waiting on the
     * storage permission.
     */
    protected String action;

    private TwitterHelperFragment twitterHelper;

    /**
     * On a successful login the presenter's flow is started again with the application context; a
     * failed login simply closes the activity.
     */
    protected Callback<TwitterSession> loginCallback = new Callback<TwitterSession>() {
        @Override
        public void success(Result<TwitterSession> result) {
            getPresenter().begin(getApplicationContext());
        }

        @Override
        public void failure(TwitterException exception) {
            finish();
        }
    };

    /**
     * Only receives once registerReceivers has run: shows a toast, then submits the response
     * through the presenter.
     */
    private BroadcastReceiver tweetSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(StellarTwitterResponseActivity.this, R.string.tweet_sent, Toast.LENGTH_SHORT).show();
            getPresenter().submitResponse();
        }
    };

    /**
     * Hides the progress dialog first so it does not sit behind the error dialog; the dialog's OK
     * closes the activity.
     */
    private BroadcastReceiver tweetFailureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideProgress();

            DialogUtils.show(StellarTwitterResponseActivity.this,
                    getString(R.string.dialog_title_tweet_failed),
                    getString(R.string.dialog_message_tweet_failed),
                    getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, false, true);
        }
    };

    private BroadcastReceiver tweetCancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The user cancelled the tweet composer, finish the activity
            finish();
        }
    };

    @Override
    public void verifyAccount() {
        // The account from the response setting is the screen name the helper checks.
        String screenName = responseSetting.getAccount();
        // A verified account submits the response; any failure shows the generic Twitter challenge
        // error, which ignores the helper's error text.
        twitterHelper.verifyAccount(screenName, new TwitterHelperFragment.TwitterCallback() {
            @Override
            public void onSuccess() {
                getPresenter().submitResponse();
            }

            @Override
            public void onFailure(String error) {
                showChallengeError();
            }
        });
    }

    @Override
    public void connectToTwitter() {
        // The progress dialog stays up during the connect; on failure the helper's error string
        // becomes the dialog message.
        showProgressDialog(getString(R.string.connect_to_twitter));
        twitterHelper.connectToTwitter(new TwitterHelperFragment.TwitterCallback() {
            @Override
            public void onSuccess() {
                getPresenter().submitResponse();
            }

            @Override
            public void onFailure(String error) {
                DialogUtils.show(StellarTwitterResponseActivity.this,
                        getString(R.string.error_twitter_connect_title),
                        error,
                        getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, true, true);
            }
        });
    }

    @Override
    public void startTwitterLogin() {
        // Simulates a tap so the button starts its login flow; the result returns through
        // onActivityResult and then loginCallback.
        loginButton.callOnClick();
    }

    @Override
    public void requestPostAction() {
        // The action is recorded before requesting permission because performPendingAction
        // dispatches on it.
        action = "post_action";
        storagePermissionHelper.requestStoragePermission();
    }

    private void postTweet() {
        // Receivers are registered before the helper posts so a success, failure or cancel
        // broadcast is not missed.
        showProgressDialog(getString(R.string.loading));
        registerReceivers();
        // Posting sends the configured texts and hashtags, plus the suggested image.
        twitterHelper.postTweet(responseSetting.getTexts(), responseSetting.getHashtags(), responseSetting.getSuggestedImage());
    }

    @Override
    public void requestShareAction() {
        action = "share_action";
        storagePermissionHelper.requestStoragePermission();
    }

    private void shareTweet() {
        showProgressDialog(getString(R.string.loading));
        registerReceivers();
        // Sharing differs from posting by sending the post body and the target URL instead of
        // texts and hashtags.
        twitterHelper.shareTweet(responseSetting.getTwitterPostBody(), responseSetting.getUrl(), responseSetting.getSuggestedImage());
    }

    private void initStoragePermissionHelper() {
        FragmentManager fm = getSupportFragmentManager();
        // Looking the fragment up by tag first reuses the instance kept across activity recreation
        // instead of adding a second one.
        storagePermissionHelper = (StoragePermissionHelperFragment) fm.findFragmentByTag("StoragePermissionHelper");
        if (storagePermissionHelper == null) {
            storagePermissionHelper = new StoragePermissionHelperFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(storagePermissionHelper, "StoragePermissionHelper");
            // The commit is asynchronous, so the fragment attaches shortly after this method
            // returns, not immediately.
            ft.commit();
        }
    }

    private void initTwitterHelper() {
        FragmentManager fm = getSupportFragmentManager();
        // Same tag lookup as the permission helper, so a recreated activity keeps using its
        // existing TwitterHelperFragment.
        twitterHelper = (TwitterHelperFragment) fm.findFragmentByTag("StellarTwitterHelper");
        if (twitterHelper == null) {
            twitterHelper = new TwitterHelperFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(twitterHelper, "StellarTwitterHelper");
            ft.commit();
        }
    }

    @Override
    public void performPendingAction() {
        // Comparing with the constant first tolerates a null action: with no recorded request,
        // neither branch runs and nothing happens.
        if ("post_action".equals(action)) {
            postTweet();
        } else if ("share_action".equals(action)) {
            shareTweet();
        }
    }

    private void registerReceivers() {
        // Each receiver listens for exactly one action string, so success, failure and cancel are
        // handled separately.
        LocalBroadcastManager.getInstance(this).registerReceiver(tweetSuccessReceiver, new IntentFilter("com.stellar.TWEET_SUCCESS"));
        LocalBroadcastManager.getInstance(this).registerReceiver(tweetFailureReceiver, new IntentFilter("com.stellar.TWEET_FAILURE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(tweetCancelReceiver, new IntentFilter("com.stellar.TWEET_CANCEL"));
    }

    private void unregisterReceivers() {
        // Runs from onDestroy even if nothing was posted; LocalBroadcastManager ignores a receiver
        // that was never registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tweetSuccessReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tweetFailureReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tweetCancelReceiver);
    }

    private long parseTweetId(String tweetUrl) {
        // Takes the text after the last slash: a URL ending in /status/12345 yields "12345" and so
        // 12345. With no slash, lastIndexOf gives -1, so the whole string is parsed.
        String id = tweetUrl.substring(tweetUrl.lastIndexOf("/") + 1);
        long result = -1;
        try {
            // A non-numeric tail, or the empty tail of a URL ending in a slash, throws
            // NumberFormatException and leaves -1.
            result = Long.valueOf(id);
        } catch (NumberFormatException e) {
            result = -1;
        }
        return result;
    }

    @Override
    public void likeTweet() {
        long tweetId = parseTweetId(responseSetting.getUrl());
        // Only positive ids are liked; -1 from a failed parse and a literal 0 both fall to the
        // else branch and its error dialog.
        if (tweetId > 0) {
            // contentView is handed to the helper together with the id.
            twitterHelper.likeTweet(tweetId, contentView, new TwitterHelperFragment.TwitterCallback() {
                @Override
                public void onSuccess() {
                    getPresenter().submitResponse();
                }

                @Override
                public void onFailure(String error) {
                    DialogUtils.show(StellarTwitterResponseActivity.this,
                            getString(R.string.error_twitter_like_title),
                            getString(R.string.error_twitter_like_message),
                            getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }, false, true);
                }
            });
        } else {
            DialogUtils.show(StellarTwitterResponseActivity.this,
                    getString(R.string.error_twitter_like_title),
                    getString(R.string.error_twitter_like_message),
                    getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, false, true);

        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.stellar_activity_social_twitter;
    }

    protected void hideProgress() {
        // Null check is needed because the dialog is only created on first use.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets TwitterLoginButton finish its authorization and invoke
        // loginCallback.
        loginButton.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // In alert mode back presses do nothing, so the user can only leave through a dialog
        // button.
        if (!showAsAlert) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = ViewUtils.findView(this, R.id.content_view);

        showAsAlert = getIntent().getBooleanExtra("show_as_alert", false);

        if (showAsAlert) {
            // The up arrow is hidden to match the swallowed back button.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // The button is never placed in the layout; it only carries the login flow and its
        // callback.
        loginButton = new TwitterLoginButton(this);

        loginButton.setCallback(loginCallback);

        // Both headless fragments are attached here, before any action can ask for permission or
        // call the helper.
        initStoragePermissionHelper();
        initTwitterHelper();
    }

    @Override
    protected void onDestroy() {
        // Receivers are removed before the activity is torn down so broadcasts no longer reach a
        // destroyed activity.
        unregisterReceivers();
        super.onDestroy();
    }

    @Override
    public void showProgress() {
        showProgressDialog(getString(R.string.challenge_response_progress_message));
    }

    protected void showProgressDialog(String message) {
        // An already visible dialog just gets a new message, so at most one progress dialog is
        // shown at a time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
        } else {
            // A new dialog is shown with no title.
            progressDialog = ProgressDialog.show(this, null, message);
        }
    }

    @Override
    public void showChallengeResult(boolean respondable, StellarChallenges.Model.ChallengeResponse challengeResponse) {
        hideProgress();

        // The message is built from the parsed challenge together with the server response.
        String message = ChallengeDialogs.buildResultMessage(this, challenge, challengeResponse);

        ChallengeDialogs.show(this, getString(R.string.challenge_response_title), message, getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When the enable_challenge_rating flag is set, the rating dialog is shown
                        // first and the activity closes only after it is dismissed.
                        if (getResources().getBoolean(R.bool.enable_challenge_rating)) {
                            RatingDialog.show(StellarTwitterResponseActivity.this, new DialogInterface.OnDismissListener() {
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

        // setResult has to come before the dialog's finish() for the caller to receive it. It
        // carries the flag under "respondable".
        Intent intent = new Intent();
        intent.putExtra("respondable", respondable);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void showChallengeResult(boolean respondable, StellarChallenges.Model.RetryChallengeResponse challengeResponse) {
        hideProgress();

        // This overload takes the retry response type but follows the same dialog and rating flow
        // as the other one.
        String message = ChallengeDialogs.buildResultMessage(this, challenge, challengeResponse);

        ChallengeDialogs.show(this, getString(R.string.challenge_response_title), message, getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getResources().getBoolean(R.bool.enable_challenge_rating)) {
                            RatingDialog.show(StellarTwitterResponseActivity.this, new DialogInterface.OnDismissListener() {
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

        // Same result contract as the other overload: the flag under "respondable".
        Intent intent = new Intent();
        intent.putExtra("respondable", respondable);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void showChallengeError() {
        hideProgress();

        // Every failed verification lands here; the dialog's OK closes the activity.
        String msg = getResources().getString(R.string.twitter_challenge_error_message);
        DialogUtils.show(this, getResources().getString(R.string.error), msg, getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, false);
    }

    @Override
    public void showFailureDialog(String message) {
        hideProgress();

        // Unlike the other error paths, this dialog is given no listener that closes the activity.
        ChallengeDialogs.show(this, getString(R.string.challenge_response_failure_title), message, false);
    }

    @Override
    public int getScreenNameResId() {
        return R.string.screen_challenge_twitter;
    }

    @Override
    protected ChallengeResponsePresenter createPresenter() {
        // Gson returns null for a null string, so a missing extra leads to the error branch below.
        String json = getIntent().getStringExtra("Challenge");
        this.challenge = (new Gson()).fromJson(json, StellarChallenges.Model.Challenge.class);
        if (challenge != null) {
            this.responseSetting = StellarModule.Controller.deserialize(challenge.getResponseSettingJson(), StellarChallenges.Model.SocialMediaResponseSetting.class);
            // The title is set here only when configure_activity_title is false.
            if (!getResources().getBoolean(R.bool.configure_activity_title)) {
                // Set the Activity title
                String title = String.format(getString(R.string.challenge_title_format), StringUtils.toTitleCase(challenge.getResponseType().replaceAll("_", " ")));
                super.setTitle(title);
            }

            // A missing "ResponseId" extra gives -1.
            int responseId = getIntent().getIntExtra("ResponseId", -1);

            String sortType = getResources().getString(R.string.challenge_sort_type);

            String sortDir = getResources().getString(R.string.challenge_sort_dir);

            // Sort type, sort direction and delay come from resources, so they can be configured
            // per build.
            int bdsDelay = getResources().getInteger(R.integer.bds_delay);
            // Only the first listed platform is used, so get(0) needs the platforms list to have
            // at least one entry.
            return new ChallengeResponsePresenter<>(this, challenge.getId(), responseSetting.getSubtype(),
                    responseSetting.getPlatforms().get(0), responseId, sortType, sortDir, bdsDelay);
        }
        // The error dialog is shown here, yet a presenter must still be returned; its OK then
        // closes the activity.
        showChallengeError();

        // Placeholder presenter used when the challenge could not be read
        return new ChallengeResponsePresenter<>(this, 0, "", "", 0, "", "", 0);
    }

    @Override
    public void showPermissionDeniedDialog() {
        // The dialog has an empty title and takes its message from the permission helper; OK
        // closes the activity.
        DialogUtils.show(this, "", storagePermissionHelper.getPermissionDeniedMessage(), getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, true);
    }

    @Override
    public void refreshPresenter() {
        // The null check covers a call before the presenter has been created.
        if (getPresenter() != null) {
            getPresenter().begin(getApplicationContext());
        }
    }
}
