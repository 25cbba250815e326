/*
 * Holds the web view, progress and message views of a shared layout. Subclasses call
 * super.onViewCreated first, because that finds the views. They then call setUp to configure the
 * web view, and finally showUrl or showError from asynchronous callbacks. The progress view hides
 * either when a page finishes or when an error is shown.
 */
package com.prinevel.content.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talrotia.PlayOnKS.R;

/**
 * Shows a page of the platform in a web view: with or without zoom, with the page's links opened
 * in the web view or in the browser, and at full or at its content's height.
 */
abstract class WebPageFragment extends Fragment {

    /**
     * Protected so subclasses can reach the web view directly.
     */
    protected WebView webView;
    private View progressView;
    private TextView messageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stellar_fragment_web_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.web_view);
        progressView = view.findViewById(R.id.web_progress);
        messageView = view.findViewById(R.id.web_message);
    }

    /**
     * Must run after onViewCreated has found webView, or it fails on a null view.
     */
    protected void setUp(boolean allowZoom, boolean openLinksExternally, boolean wrapContent) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(allowZoom);
        webView.getSettings().setBuiltInZoomControls(allowZoom);
        // Pinch zoom follows allowZoom, but the on-screen zoom buttons never appear.
        webView.getSettings().setDisplayZoomControls(false);
        if (wrapContent) {
            // Only changes the height when asked; otherwise the layout's height stays.
            webView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the web view follow the link itself.
                if (!openLinksExternally) {
                    return false;
                }
                // ACTION_VIEW hands the link to whatever app handles it; returning true stops the
                // web view from loading it too.
                startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Called for every finished page, including later navigations inside the view.
                progressView.setVisibility(View.GONE);
            }
        });
    }

    protected void showUrl(String url) {
        // webView is null before onViewCreated, so a URL arriving then is ignored.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    protected void showError(String message) {
        // The null check also tells whether progressView and messageView have been found, since
        // all three are set together.
        if (webView != null) {
            progressView.setVisibility(View.GONE);
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }
}
