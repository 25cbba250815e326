/*
 * Drives one social-media challenge response through an MVP view. The constructor fixes the
 * challenge, subtype, platform and response id, and begin picks the view's next step from platform
 * and subtype. Instagram adds a web sign-in: its code is exchanged for a token stored in
 * preferences under "instagram_token", the view then connects, and onAccountConnected checks a
 * follow relationship before submitting. submitResponse sends platform and subtype to
 * StellarChallenges, retrying when a response id is positive, and routes success or failure to the
 * view method that platform's screen implements. begin or createAuthorizationClient must run
 * before the Instagram calls, since they set the application context that the token and API client
 * read.
 */
package com.prinevel.challenge.ui.challenge_response.mvp;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinevel.challenge.core.StellarChallenges;
import com.prinevel.challenge.ui.challenge_response.social_media.instagram.StellarInstagramApiClient;
import com.talrotia.PlayOnKS.R;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import sdk.lib.common.mvp.base.MvpPresenter;
import stellar.kit.core.util.PreferencesEditor;

/**
 * Leads a social-media challenge (platform twitter, facebook or instagram) through the step its
 * subtype asks for (sign in, connect, follow, post, share, like), then sends the response and hands
 * the result to the platform's screen.
 */
public class ChallengeResponsePresenter<V extends ChallengeResponseView> extends MvpPresenter<V> {

    private final int challengeId;
    private final String subtype;
    private final String platform;
    /**
     * Above zero, this marks an earlier response, so submitResponse retries it with
     * StellarChallenges.retryResponse. Zero or below sends a new response through respond.
     */
    private final int responseId;
    /**
     * sortType, sortDir and bdsDelay are stored for subclasses; nothing in this class reads them.
     */
    protected final String sortType;
    protected final String sortDir;
    protected final int bdsDelay;
    /**
     * Application context set by begin or createAuthorizationClient. instagramToken, exchangeCode
     * and onAccountConnected use it, so one of those two methods has to run first.
     */
    private Context context;

    public ChallengeResponsePresenter(V view, int challengeId, String subtype, String platform, int responseId,
                                      String sortType, String sortDir, int bdsDelay) {
        this.challengeId = challengeId;
        // Null subtype and platform become empty strings, so the equals checks and the switch in
        // begin never see null. A switch on a null String throws NullPointerException.
        this.subtype = subtype == null ? "" : subtype;
        this.platform = platform == null ? "" : platform;
        this.responseId = responseId;
        this.sortType = sortType;
        this.sortDir = sortDir;
        this.bdsDelay = bdsDelay;
        // The view is attached before the task is posted, so getView inside the task can return
        // it.
        attachView(view);
        if ("twitter".equals(this.platform)) {
            // a Twitter screen starts its flow once it is set up, by asking for a refresh
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                // The posted task runs later on the main looper, and by then the view may have
                // been detached.
                if (getView() != null) {
                    getView().refreshPresenter();
                }
            });
        }
    }

    /** Starts (or starts over) the challenge's step once the screen is ready. */
    public void begin(Context context) {
        // Stores the application context rather than the caller's, so the presenter does not keep
        // the activity itself.
        this.context = context.getApplicationContext();
        V view = getView();
        if (view == null) {
            return;
        }
        // An empty or unknown platform falls to default and shows the generic error string.
        switch (platform) {
            case "twitter":
                // Without an active Twitter session, every subtype goes to sign-in first; an
                // unknown subtype reaches showChallengeError only when a session exists.
                if (TwitterCore.getInstance().getSessionManager().getActiveSession() == null) {
                    view.startTwitterLogin();
                } else if ("follow".equals(subtype)) {
                    view.verifyAccount();
                } else if ("connect".equals(subtype)) {
                    view.connectToTwitter();
                } else if ("post".equals(subtype)) {
                    view.requestPostAction();
                } else if ("share".equals(subtype)) {
                    view.requestShareAction();
                } else if ("like".equals(subtype)) {
                    view.likeTweet();
                } else {
                    view.showChallengeError();
                }
                break;
            case "facebook":
                // Any Facebook subtype other than connect and share_photo, including an empty one,
                // shares content.
                if ("connect".equals(subtype)) {
                    view.loginWithFacebook();
                } else if ("share_photo".equals(subtype)) {
                    view.shareBitmap();
                } else {
                    view.shareContent();
                }
                break;
            case "instagram":
                // The stored token defaults to "" when none was saved, so an empty value means the
                // authorization page loads; otherwise the saved token is reused and the account is
                // connected directly.
                if (instagramToken().isEmpty()) {
                    view.loadAuthorizationPage();
                } else {
                    view.connectAccount();
                }
                break;
            default:
                view.showError(context.getString(R.string.error_generic));
        }
    }

    private String instagramToken() {
        return new PreferencesEditor(context).getString("instagram_token", "");
    }

    /**
     * Instagram's sign-in page sends the member back to the app's redirect address with a code: it
     * is traded for the member's token, kept as "instagram_token" for the screen to connect.
     */
    public WebViewClient createAuthorizationClient(Context context) {
        this.context = context.getApplicationContext();
        final String redirect = context.getString(R.string.instagram_redirect_uri);
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                Uri url = request.getUrl();
                // Only loads under the redirect address are caught; any other URL returns false
                // and the WebView loads it normally. For example, a URL that starts with the
                // redirect and carries ?code=x passes x on to exchangeCode.
                if (!url.toString().startsWith(redirect)) {
                    return false;
                }
                String code = url.getQueryParameter("code");
                // With no code the sign-in did not succeed; error_description, which may itself be
                // null, is shown as the message.
                if (code == null) {
                    fail(url.getQueryParameter("error_description"));
                } else {
                    exchangeCode(code, redirect);
                }
                // Returning true keeps the WebView from loading the redirect address itself.
                return true;
            }
        };
    }

    private void exchangeCode(String code, String redirect) {
        // Posts the client id, the client secret, grant type authorization_code, the same redirect
        // and the code. The callbacks run on the main thread because the client posts them to the
        // main looper.
        new StellarInstagramApiClient(context).getAuthService().initialize(context.getString(R.string.instagram_client_id),
                context.getString(R.string.instagram_client_secret), "authorization_code", redirect, code)
                .enqueue(new Callback<StellarInstagramApiClient.AccessTokenResponse>() {
                    @Override
                    public void onResponse(Call<StellarInstagramApiClient.AccessTokenResponse> call,
                                           Response<StellarInstagramApiClient.AccessTokenResponse> response) {
                        // The token is saved before connectAccount runs, so a later begin finds it
                        // non-empty and skips the authorization page.
                        if (response.isSuccessful() && response.body() != null) {
                            PreferencesEditor prefs = new PreferencesEditor(context);
                            prefs.put("instagram_token", response.body().getAccessToken());
                            prefs.save();
                            if (getView() != null) {
                                getView().connectAccount();
                            }
                        } else {
                            fail(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<StellarInstagramApiClient.AccessTokenResponse> call, Throwable t) {
                        fail(null);
                    }
                });
    }

    /**
     * Shared error path for the Instagram steps: a null message means the reason is unknown, and
     * nothing happens once the view is detached.
     */
    private void fail(String message) {
        if (getView() != null) {
            getView().showError(message);
        }
    }

    /**
     * The member's account is connected to the platform: a connect challenge is answered; a follow
     * challenge is answered once Instagram says the member follows the challenge's account (with or
     * without its "@"), else the account's page is shown to follow it from.
     */
    public void onAccountConnected(String followedAccount) {
        // Every subtype other than follow, connect included, submits the response at once without
        // checking Instagram.
        if (!"follow".equals(subtype)) {
            submitResponse();
            return;
        }
        final String token = instagramToken();
        final StellarInstagramApiClient client = new StellarInstagramApiClient(context);
        // Removes only the first "@", so "@name" and "name" both search for "name".
        final String account = followedAccount.replaceFirst("@", "");
        client.getUserService().searchUser(account, token).enqueue(new Callback<StellarInstagramApiClient.InstagramResponse<List<StellarInstagramApiClient.InstagramUser>>>() {
            @Override
            public void onResponse(Call<StellarInstagramApiClient.InstagramResponse<List<StellarInstagramApiClient.InstagramUser>>> call,
                                   Response<StellarInstagramApiClient.InstagramResponse<List<StellarInstagramApiClient.InstagramUser>>> response) {
                // A failed call, a missing body or an empty result list all end in the error.
                // Otherwise only the first user the search returns is checked.
                if (!response.isSuccessful() || response.body() == null || response.body().getData().isEmpty()) {
                    fail(null);
                    return;
                }
                client.getUserService().getRelationship(response.body().getData().get(0).getId(), token)
                        .enqueue(new Callback<StellarInstagramApiClient.InstagramResponse<StellarInstagramApiClient.Relationship>>() {
                            @Override
                            public void onResponse(Call<StellarInstagramApiClient.InstagramResponse<StellarInstagramApiClient.Relationship>> call,
                                                   Response<StellarInstagramApiClient.InstagramResponse<StellarInstagramApiClient.Relationship>> relationship) {
                                // An outgoing_status of "follows" means the member already follows
                                // that user. Any other status, or an unsuccessful reply, opens the
                                // profile so the member can follow from there; a network failure
                                // shows the error instead.
                                if (relationship.isSuccessful() && relationship.body() != null
                                        && "follows".equals(relationship.body().getData().getOutgoingStatus())) {
                                    submitResponse();
                                } else if (getView() != null) {
                                    getView().loadInstagramProfile();
                                }
                            }

                            @Override
                            public void onFailure(Call<StellarInstagramApiClient.InstagramResponse<StellarInstagramApiClient.Relationship>> call, Throwable t) {
                                fail(null);
                            }
                        });
            }

            @Override
            public void onFailure(Call<StellarInstagramApiClient.InstagramResponse<List<StellarInstagramApiClient.InstagramUser>>> call, Throwable t) {
                fail(null);
            }
        });
    }

    /** Sends the response (the returned one again when there is a response id) and shows the result. */
    public void submitResponse() {
        V view = getView();
        if (view == null) {
            return;
        }
        // Instagram screens get a progress message; every other platform gets the plain progress
        // indicator.
        if ("instagram".equals(platform)) {
            view.showProgressMessage();
        } else {
            view.showProgress();
        }
        // The request body carries only platform and subtype; the challenge and response ids
        // travel as arguments.
        Map<String, String> fields = new HashMap<>();
        fields.put("platform", platform);
        fields.put("subtype", subtype);
        if (responseId > 0) {
            StellarChallenges.retryResponse(challengeId, responseId, fields, new StellarChallenges.RetryChallengeResponseListener() {
                @Override
                public void success(StellarChallenges.Model.RetryChallengeResponse response) {
                    V view = getView();
                    if (view == null) {
                        return;
                    }
                    // Each platform's screen has its own result method. Twitter and any other
                    // platform use showChallengeResult, which is overloaded for the new and the
                    // retried response types. Every branch passes the response's respondable flag
                    // along with it.
                    if ("instagram".equals(platform)) {
                        view.showRetryChallengeResponse(response.isRespondable(), response);
                    } else if ("facebook".equals(platform)) {
                        view.onRetryChallengeResponse(response.isRespondable(), response);
                    } else {
                        view.showChallengeResult(response.isRespondable(), response);
                    }
                }

                @Override
                public void failure(String message) {
                    responseFailed(message);
                }
            });
        } else {
            StellarChallenges.respond(challengeId, fields, new StellarChallenges.ChallengeResponseListener() {
                @Override
                public void success(StellarChallenges.Model.ChallengeResponse response) {
                    V view = getView();
                    if (view == null) {
                        return;
                    }
                    if ("instagram".equals(platform)) {
                        view.showChallengeResponse(response.isRespondable(), response);
                    } else if ("facebook".equals(platform)) {
                        view.onChallengeResponse(response.isRespondable(), response);
                    } else {
                        view.showChallengeResult(response.isRespondable(), response);
                    }
                }

                @Override
                public void failure(String message) {
                    responseFailed(message);
                }
            });
        }
    }

    /**
     * Failures are routed by platform the same way as results: Instagram gets showChallengeError,
     * Facebook showError, and the rest a failure dialog.
     */
    private void responseFailed(String message) {
        V view = getView();
        if (view == null) {
            return;
        }
        if ("instagram".equals(platform)) {
            view.showChallengeError(message);
        } else if ("facebook".equals(platform)) {
            view.showError(message);
        } else {
            view.showFailureDialog(message);
        }
    }
}
