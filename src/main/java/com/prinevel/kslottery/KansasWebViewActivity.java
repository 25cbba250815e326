/*
 * Screen that shows one web page in a JavaScript-enabled WebView under a toolbar. The page address
 * comes from the launching intent's data URI, after its scheme separator, and an optional encoded
 * toolbar title follows a /toolbar_title/ marker. The WebView is paused, resumed and destroyed
 * along with the activity.
 */
package com.prinevel.kslottery;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talrotia.PlayOnKS.R;

import stellar.sdk.core.features.challenges.views.ChallengesView;

public class KansasWebViewActivity extends AppCompatActivity implements ChallengesView {

    private Toolbar toolbar;
    private WebView webView;
    /*
    LIFE CYCLE EVENTS
     */

    //<editor-fold desc="onCreate">
    //<editor-fold desc="Create Layout">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kansas_activity_web_content);
        webView = findViewById(R.id.content_webview);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if(getIntent().getData() != null) {
            String data = getIntent().getDataString();
            String dataSplit = data.substring(data.indexOf("://") + 3);
            String[] delimSplit = dataSplit.split("/toolbar_title/");
            String url = delimSplit[0];
            String toolbarTitle = delimSplit.length > 1 ? Uri.decode(delimSplit[1]) : null;
            // Only the platform's own pages (the scheme and host of api_base_url) load in this
            // JavaScript-enabled view; a link to any other address closes the screen.
            Uri page = Uri.parse(url);
            Uri platform = Uri.parse(getString(R.string.api_base_url));
            if (!platform.getScheme().equals(page.getScheme()) || !platform.getHost().equals(page.getHost())) {
                finish();
                return;
            }
            webView.loadUrl(url);
            getSupportActionBar().setTitle(toolbarTitle);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources once the activity is gone.
        webView.destroy();
    }

    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="onPause">
    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }
    //</editor-fold>

    //<editor-fold desc="onResume">
    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
    //</editor-fold>

    /*
    UI EVENTS
     */

    //<editor-fold desc="onOptionsItemSelected">
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    //</editor-fold>

    /*
    CHALLENGES VIEW
     */
    @Override
    public int getScreenNameResId()
    {
        return R.string.screen_webview;
    }
}
