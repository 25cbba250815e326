package com.prinevel.challenge.ui.challenge_response.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.talrotia.PlayOnKS.R;

/**
 * The content a view-content challenge asks the member to see (argument "url"), in a web view;
 * expanded, it takes the whole screen.
 */
public class ChallengeContentFragment extends Fragment {

    private WebView webView;
    private boolean expanded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.setId(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(requireArguments().getString("url"));
        return webView;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Expanded, the challenge's texts and button around the content are hidden. */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        View header = requireActivity().findViewById(R.id.content_header);
        header.setVisibility(expanded ? View.GONE : View.VISIBLE);
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }
}
