package com.prinevel.uikit.widget.paging;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevel.uikit.widget.adapter.BaseListAdapter;

import java.util.List;

/**
 * The adapter of a list shown page by page: pages are added to it as they arrive.
 */
public abstract class PagedAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseListAdapter<T, VH> {

    public PagedAdapter(List<T> items) {
        super(items);
    }
}
