/*
 * Reads the content_page_* arguments, configures the inherited web view, then fetches the named
 * page. On success it loads the page's URL followed by the suffix argument; on failure it shows
 * the message in place of the page.
 */
package com.prinevel.content.ui;

import android.os.Bundle;
import android.view.View;

import com.prinevel.content.core.StellarContentPages;

/**
 * The content page named in the arguments (content_page_*), loaded from the platform: its address,
 * with the argument's suffix appended, is shown.
 */
public class ContentPageFragment extends WebPageFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the fragment was created without arguments.
        Bundle args = requireArguments();
        // Missing boolean arguments read as false: no zoom, links opened inside the view, full
        // height.
        setUp(args.getBoolean("content_page_allow_zoom"), args.getBoolean("content_page_open_url_externally"),
                args.getBoolean("content_page_wrap_content"));
        // The default "" leaves the URL unchanged; a suffix such as "?lang=en" turns ".../faq"
        // into ".../faq?lang=en".
        String append = args.getString("content_page_append_string_to_url", "");
        StellarContentPages.getContentPage(args.getString("content_page_name"), new StellarContentPages.ContentPageReceivedListener() {
            @Override
            public void success(StellarContentPages.Model.ContentPage page) {
                // showUrl does nothing if the view is already gone.
                showUrl(page.getUrl() + append);
            }

            @Override
            public void failure(String message) {
                showError(message);
            }
        });
    }
}
