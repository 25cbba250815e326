/*
 * Shows a list of static files in the recycler view of BaseRecyclerFragment. The presenter from
 * createPresenter() pushes files through showFiles(). The first push creates and attaches the
 * adapter, and later pushes refill it. showError() does nothing, so failures leave the list as it
 * was.
 */
package com.prinevel.content.ui;

import android.content.Context;

import com.prinevel.content.core.StellarStaticFiles;
import com.prinevel.uikit.widget.list.BaseRecyclerFragment;
import com.talrotia.PlayOnKS.R;

import java.util.List;

public class StellarStaticFilesFragment extends BaseRecyclerFragment<StaticFilesView, StaticFilesPresenter<StaticFilesView>>
        implements StaticFilesView {

    /**
     * Stays null until the first showFiles call. Being non-null means the adapter has already been
     * set on the recycler view.
     */
    protected StaticFilesAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.stellar_fragment_static_files;
    }

    @Override
    public void showError(String message) {
    }

    @Override
    public void showFiles(List<StellarStaticFiles.Model.StaticFile> staticFiles) {
        // The first call attaches a new adapter. Later calls clear and refill the same adapter, so
        // each delivery replaces the list instead of appending to it.
        if (adapter == null) {
            adapter = createAdapter(getContext(), staticFiles);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.clear();
            adapter.addItems(staticFiles);
        }
    }

    /**
     * This is a hook for subclasses. It is called only once, on the first showFiles.
     */
    protected StaticFilesAdapter createAdapter(Context context, List<StellarStaticFiles.Model.StaticFile> staticFiles) {
        return new StaticFilesAdapter(context, staticFiles);
    }

    @Override
    protected StaticFilesPresenter createPresenter() {
        return new StaticFilesPresenter();
    }
}
