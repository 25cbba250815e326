/*
 * Shows a list of content pages in the recycler view of BaseRecyclerFragment. The presenter built
 * by createPresenter() delivers pages through showPages(). The first delivery creates and attaches
 * the adapter, and later ones refill that same adapter. Errors reported to showError() change
 * nothing on screen.
 */
package com.prinevel.content.ui;

import android.content.Context;

import com.prinevel.content.core.StellarContentPages;
import com.prinevel.uikit.widget.list.BaseRecyclerFragment;
import com.talrotia.PlayOnKS.R;

import java.util.List;

public class StellarContentPagesFragment extends BaseRecyclerFragment<ContentPagesView, ContentPagesPresenter<ContentPagesView>> implements ContentPagesView {

    /**
     * Stays null until the first showPages call, which serves as the marker that the adapter has
     * been attached.
     */
    protected ContentPagesAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.stellar_fragment_content_pages;
    }

    @Override
    public void showError(String message) {
    }

    @Override
    public void showPages(List<StellarContentPages.Model.ContentPage> contentPages) {
        // The first call attaches a new adapter. Later calls clear it and add the new items, so
        // the list is replaced rather than appended to, and the recycler keeps the same adapter
        // object.
        if (adapter == null) {
            adapter = createAdapter(getContext(), contentPages);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.clear();
            adapter.addItems(contentPages);
        }
    }

    /**
     * This is a hook for subclasses to provide a custom adapter. It is called only on the first
     * showPages.
     */
    protected ContentPagesAdapter createAdapter(Context context, List<StellarContentPages.Model.ContentPage> contentPages) {
        return new ContentPagesAdapter(context, contentPages);
    }

    @Override
    protected ContentPagesPresenter createPresenter() {
        return new ContentPagesPresenter();
    }
}
