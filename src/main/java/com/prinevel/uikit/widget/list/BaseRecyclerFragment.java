package com.prinevel.uikit.widget.list;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrotia.PlayOnKS.R;

import lib.platform.ui.fragment.base.BaseMvpFragment;

/**
 * A list screen: its layout holds a RecyclerView with the id recycler_view, laid out as a
 * vertical list. Once the view exists, a presenter that is a Loader is asked for the items.
 */
public abstract class BaseRecyclerFragment<V, P> extends BaseMvpFragment<V, P> {

    /**
     * A presenter that loads the list's items when the list is ready for them.
     */
    public interface Loader {
        void loadItems();
    }

    /**
     * A Loader of a list the server hands out page by page: the next page is asked for when the
     * list is scrolled to its end while pages remain (see pageLoaded).
     */
    public interface PageLoader extends Loader {
        void loadPage(int page);

        @Override
        default void loadItems() {
            loadPage(1);
        }
    }

    protected RecyclerView recyclerView;
    private int page;
    private int pageCount;
    private boolean loading;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        if (getPresenter() instanceof PageLoader) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView list, int dx, int dy) {
                    if (!loading && page < pageCount && layoutManager.findLastVisibleItemPosition() >= list.getAdapter().getItemCount() - 1) {
                        loading = true;
                        ((PageLoader) getPresenter()).loadPage(page + 1);
                    }
                }
            });
        }
        if (getPresenter() instanceof Loader) {
            ((Loader) getPresenter()).loadItems();
        }
    }

    /** A PageLoader's page arrived: page of pageCount. */
    protected void pageLoaded(int page, int pageCount) {
        this.page = page;
        this.pageCount = pageCount;
        loading = false;
    }
}
