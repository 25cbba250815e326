/*
 * Receives the static files list, or an error message, from StaticFilesPresenter.
 */
package com.prinevel.content.ui;

import com.prinevel.content.core.StellarStaticFiles;

import java.util.List;

public interface StaticFilesView {

    void showError(String message);

    void showFiles(List<StellarStaticFiles.Model.StaticFile> staticFiles);
}
