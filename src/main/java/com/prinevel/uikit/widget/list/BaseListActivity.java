package com.prinevel.uikit.widget.list;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrotia.PlayOnKS.R;

import sdk.lib.common.mvp.base.BasePresenterActivity;

/**
 * A screen with a list that its presenter loads page by page: pulling the list down reloads it
 * from the first page, and scrolling to its end loads the next page while there is one. The
 * screen's own content ({@link #getContentLayoutResId()}) goes below the list.
 *
 * @param <M> the model of the list
 */
public abstract class BaseListActivity<M, V, P extends BaseListActivity.ListPresenter> extends BasePresenterActivity<V, P> {

    /** A presenter that loads one page of the list (from 1) and hands it to its screen. */
    public interface ListPresenter {
        void loadPage(int page);
    }

    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    private int page;
    private int pageCount;
    private boolean loadingPage;

    protected abstract int getContentLayoutResId();

    @Override
    protected int getLayoutResId() {
        return R.layout.stellar_activity_base_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(getContentLayoutResId(), findViewById(R.id.list_content), true);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(this::reload);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                RecyclerView.Adapter<?> adapter = view.getAdapter();
                boolean atEnd = adapter != null && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
                if (atEnd && !loadingPage && page < pageCount) {
                    loadingPage = true;
                    page++;
                    getPresenter().loadPage(page);
                }
            }
        });
        refreshLayout.setRefreshing(true);
        reload();
    }

    /** Loads the list again from its first page. */
    protected void reload() {
        page = 1;
        loadingPage = true;
        getPresenter().loadPage(page);
    }

    /** Called with each page loaded: the number of pages the whole list has. */
    protected void updateCount(int pageCount) {
        this.pageCount = pageCount;
        loadingPage = false;
    }
}
