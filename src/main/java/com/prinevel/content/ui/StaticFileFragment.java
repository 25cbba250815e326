/*
 * Sets the activity title from the arguments when one is given, configures the inherited web view
 * and fetches the named static file. It then loads the file's URL, or shows the failure message.
 */
package com.prinevel.content.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.prinevel.content.core.StellarStaticFiles;

/**
 * The static file named in the arguments (static_file_*), loaded from the platform and shown
 * under its title.
 */
public class StaticFileFragment extends WebPageFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        // A null or empty title leaves the activity's current title in place.
        if (!TextUtils.isEmpty(args.getString("static_file_title"))) {
            requireActivity().setTitle(args.getString("static_file_title"));
        }
        // Unlike content pages, a static file always keeps the web view at full height.
        setUp(args.getBoolean("static_file_allow_zoom"), args.getBoolean("static_file_open_url_externally"), false);
        StellarStaticFiles.getStaticFile(args.getString("static_file_name"), new StellarStaticFiles.StaticFileReceivedListener() {
            @Override
            public void success(StellarStaticFiles.Model.StaticFile file) {
                // The file's URL is loaded as is, with nothing appended.
                showUrl(file.getUrl());
            }

            @Override
            public void failure(String message) {
                showError(message);
            }
        });
    }
}
