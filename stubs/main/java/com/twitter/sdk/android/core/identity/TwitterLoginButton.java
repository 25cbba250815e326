/*
 * Stand-in of Twitter Kit (com.twitter.sdk.android:twitter-core), which the Maven registry here does
 * not serve: only the members the app calls. Twitter sign-in is a device answer (the Twitter app's
 * single sign-on result, which tests deliver); API calls go to https://api.twitter.com, or to the
 * address in the system property "twitter.api_url" (the tests' local server).
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Signs in with the Twitter app's single sign-on (request 140); its result (extras tk, ts,
 * screen_name, user_id) becomes the active session.
 */
public class TwitterLoginButton extends Button {
    public static final int REQUEST_CODE = 140;
    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Activity activity) {
        super(activity);
        setOnClickListener(v -> activity.startActivityForResult(new Intent().setComponent(
                new ComponentName("com.twitter.android", "com.twitter.android.SingleSignOnActivity")), REQUEST_CODE));
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("tk") != null) {
            TwitterSession session = new TwitterSession(new TwitterAuthToken(data.getStringExtra("tk"),
                    data.getStringExtra("ts")), data.getLongExtra("user_id", 0), data.getStringExtra("screen_name"));
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session, null));
        } else {
            callback.failure(new TwitterException("Authorize failed."));
        }
    }
}
