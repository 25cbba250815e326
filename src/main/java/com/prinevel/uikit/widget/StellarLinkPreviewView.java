package com.prinevel.uikit.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrotia.PlayOnKS.R;

import java.util.regex.Matcher;

/**
 * A link found in a post, shown as its title over its address.
 */
public class StellarLinkPreviewView extends LinearLayout {

    private final TextView titleView;
    private final TextView urlView;

    public StellarLinkPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.stellar_view_link_preview, this);
        titleView = findViewById(R.id.link_preview_title);
        urlView = findViewById(R.id.link_preview_url);
    }

    /** Shows the preview; hides the view when there is none. */
    public void bind(LinkPreview preview) {
        setVisibility(preview == null ? GONE : VISIBLE);
        if (preview != null) {
            titleView.setText(preview.getTitle());
            urlView.setText(preview.getUrl());
        }
    }

    public static class LinkPreview {

        private final String url;
        private final String title;

        public LinkPreview(String url, String title) {
            this.url = url;
            this.title = title;
        }

        /** The first web link of the text, titled by its host; null when the text has none. */
        public static LinkPreview find(String text) {
            Matcher matcher = Patterns.WEB_URL.matcher(text == null ? "" : text);
            if (!matcher.find()) {
                return null;
            }
            String url = matcher.group();
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "https://" + url;
            }
            return new LinkPreview(url, Uri.parse(url).getHost());
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
