/*
 * Receives the content pages list, or an error message, from ContentPagesPresenter.
 */
package com.prinevel.content.ui;

import com.prinevel.content.core.StellarContentPages;

import java.util.List;

public interface ContentPagesView {

    void showError(String message);

    void showPages(List<StellarContentPages.Model.ContentPage> contentPages);
}
