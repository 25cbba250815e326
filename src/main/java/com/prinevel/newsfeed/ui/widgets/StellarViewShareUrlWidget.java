/*
 * Shows view and share actions for a news item's target URL, and hides itself entirely when that
 * item has none. The constructor inflates the layout and finds both actions, callers attach click
 * handlers through the two setters, and bindNews stores the URL and updates visibility.
 */
package com.prinevel.newsfeed.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevel.newsfeed.core.StellarNewsfeed;

import com.talrotia.PlayOnKS.R;

public class StellarViewShareUrlWidget extends LinearLayout {

    private TextView viewTargetView;
    private TextView shareTargetView;

    private String targetUrl;

    public StellarViewShareUrlWidget(Context context) {
        this(context, null);
    }

    public StellarViewShareUrlWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StellarViewShareUrlWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LinearLayout.inflate(getContext(), R.layout.stellar_view_share_widget, this);

        viewTargetView = findViewById(R.id.view_target_text_view);
        shareTargetView = findViewById(R.id.share_target_text_view);
    }

    public void setOnShareClickListener(OnClickListener listener) {
        shareTargetView.setOnClickListener(listener);
    }

    public void setOnViewClickListener(OnClickListener listener) {
        viewTargetView.setOnClickListener(listener);
    }

    /**
     * Each call replaces the stored URL, so a reused widget follows the visibility of the latest
     * item.
     */
    public void bindNews(StellarNewsfeed.Model.News news) {
        targetUrl = news.getTargetUrl();
        updateVisibility();
    }

    private void updateVisibility() {
        // A null or empty URL gives GONE, so the widget takes no space in its parent.
        if (targetUrl == null || targetUrl.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}
