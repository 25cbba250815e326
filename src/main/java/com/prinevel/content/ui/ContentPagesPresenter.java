/*
 * loadItems is the BaseRecyclerFragment.Loader hook. It requests every content page and passes the
 * list, or the failure message, to the attached ContentPagesView.
 */
package com.prinevel.content.ui;

import com.prinevel.content.core.StellarContentPages;
import com.prinevel.uikit.widget.list.BaseRecyclerFragment;

import java.util.List;

import sdk.lib.common.mvp.base.MvpPresenter;

/**
 * Loads the platform's content pages for the list.
 */
public class ContentPagesPresenter<V extends ContentPagesView> extends MvpPresenter<V> implements BaseRecyclerFragment.Loader {

    @Override
    public void loadItems() {
        StellarContentPages.getContentPages(new StellarContentPages.ContentPagesReceivedListener() {
            @Override
            public void success(List<StellarContentPages.Model.ContentPage> pages) {
                // The view may have detached before the answer; the result is then dropped.
                if (getView() != null) {
                    getView().showPages(pages);
                }
            }

            @Override
            public void failure(String message) {
                // Failure messages are likewise dropped without a view.
                if (getView() != null) {
                    getView().showError(message);
                }
            }
        });
    }
}
