/*
 * loadItems requests every static file and hands the list, or the failure message, to the attached
 * StaticFilesView.
 */
package com.prinevel.content.ui;

import com.prinevel.content.core.StellarStaticFiles;
import com.prinevel.uikit.widget.list.BaseRecyclerFragment;

import java.util.List;

import sdk.lib.common.mvp.base.MvpPresenter;

/**
 * Loads the platform's static files for the list.
 */
public class StaticFilesPresenter<V extends StaticFilesView> extends MvpPresenter<V> implements BaseRecyclerFragment.Loader {

    @Override
    public void loadItems() {
        StellarStaticFiles.getStaticFiles(new StellarStaticFiles.StaticFilesReceivedListener() {
            @Override
            public void success(List<StellarStaticFiles.Model.StaticFile> files) {
                // A detached view means the result is discarded.
                if (getView() != null) {
                    getView().showFiles(files);
                }
            }

            @Override
            public void failure(String message) {
                // Failure is discarded too when no view is attached.
                if (getView() != null) {
                    getView().showError(message);
                }
            }
        });
    }
}
