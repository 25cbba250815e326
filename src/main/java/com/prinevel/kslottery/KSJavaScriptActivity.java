package com.prinevel.kslottery;

import android.os.Bundle;
import android.webkit.WebSettings;

import com.prinevel.challenge.ui.challenge_response.games.JavaScriptGameActivity;

public class KSJavaScriptActivity  extends JavaScriptGameActivity {

    /*
    LIFECYCLE EVENTS
     */

    //<editor-fold desc="onCreate">
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*
        Honor the Text Autosizing WebView CSS feature.
         */
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
    }
    //</editor-fold>

}
