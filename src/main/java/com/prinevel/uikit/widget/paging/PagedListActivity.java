package com.prinevel.uikit.widget.paging;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrotia.PlayOnKS.R;

import sdk.lib.common.mvp.base.BasePresenterActivity;

/**
 * A screen with a list loaded page by page: the first page on start, the next when the list is
 * scrolled to its end, while the last page told of a next one (setNextOffset).
 */
public abstract class PagedListActivity<A extends RecyclerView.Adapter<?>, V, P extends PagedListActivity.PageLoader>
        extends BasePresenterActivity<V, P> {

    /** Loads the page of the list that starts at offset. */
    public interface PageLoader {
        void loadPage(int offset);
    }

    protected RecyclerView recyclerView;
    private int nextOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (nextOffset > 0 && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    int offset = nextOffset;
                    nextOffset = 0;
                    getPresenter().loadPage(offset);
                }
            }
        });
        getPresenter().loadPage(0);
    }

    /** Where the next page starts; 0 when there is none. */
    protected void setNextOffset(int nextOffset) {
        this.nextOffset = nextOffset;
    }
}
