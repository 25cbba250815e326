/*
 * Keeps its own copy of the items and lets subclasses create and fill the item views. It tells the
 * RecyclerView which rows changed when items are cleared or appended.
 */
package com.prinevel.uikit.widget.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items; subclasses create and bind the item views.
 */
public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final List<T> items;

    public BaseListAdapter(List<T> items) {
        // A null list gives an empty adapter; copying means later changes to the caller's list do
        // not reach the adapter.
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItemViewHolder(VH holder, int position);

    public T getItem(int position) {
        return items.get(position);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<T> newItems) {
        int start = items.size();
        items.addAll(newItems);
        // The new rows start at the old size, so 10 items plus 5 new ones reports positions 10 to
        // 14; newItems must not be null.
        notifyItemRangeInserted(start, newItems.size());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
