/*
 * Hosts a game page. onCreate parses the "Challenge" extra, reads "show_as_alert", enables
 * JavaScript and DOM storage, exposes GameBridge as StellarGame and loads the setting's url. The
 * page's call to submitScore arrives off the UI thread and is moved onto it before
 * ResponseSubmitter sends the score, as a retry when the "ResponseId" extra is positive.
 */
package com.prinevel.challenge.ui.challenge_response.games;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.prinevel.challenge.core.StellarChallenges;
import com.prinevel.challenge.ui.challenge_response.ResponseSubmitter;
import com.talrotia.PlayOnKS.R;

import java.util.Collections;

import sdk.loyalty.ui.activity.BaseActivity;

/**
 * An HTML game challenge: the game page at its response setting's "url" runs in a web view and,
 * when the game ends, calls StellarGame.submitScore(score) from its JavaScript, which responds
 * with the score.
 */
public class JavaScriptGameActivity extends BaseActivity {

    protected WebView webView;
    protected StellarChallenges.Model.Challenge challenge;
    private boolean showAsAlert;

    /** The object the game's JavaScript sees as "StellarGame". */
    public class GameBridge {
        /**
         * Only methods carrying this annotation can be called from the page's JavaScript.
         */
        @JavascriptInterface
        public void submitScore(final String score) {
            // Calls through a JavaScript interface arrive on a WebView background thread, but
            // ResponseSubmitter shows dialogs, so the call must run on the UI thread; the score is
            // sent as the string the page gave.
            runOnUiThread(() -> ResponseSubmitter.submit(JavaScriptGameActivity.this, challenge,
                    getIntent().getIntExtra("ResponseId", -1), Collections.singletonMap("score", score)));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stellar_activity_javascript_game);
        challenge = new Gson().fromJson(getIntent().getStringExtra("Challenge"), StellarChallenges.Model.Challenge.class);
        showAsAlert = getIntent().getBooleanExtra("show_as_alert", false);
        // In alert mode the up arrow is hidden; together with onBackPressed below, the screen can
        // then be left only through the result dialog.
        if (showAsAlert && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new GameBridge(), "StellarGame");
        JsonElement url = challenge.getResponseSettingJson().get("url");
        webView.loadUrl(url == null ? "" : url.getAsString());
    }

    @Override
    public void onBackPressed() {
        // In alert mode Back is ignored.
        if (!showAsAlert) {
            super.onBackPressed();
        }
    }

    @Override
    public int getScreenNameResId() {
        return R.string.screen_challenge_javascript_game;
    }
}
