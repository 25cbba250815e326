/*
 * A generic RecyclerView adapter over BaseListAdapter that shows any item type in one layout. The
 * caller supplies three functions: one for the heading HTML, one for the line under it, and one
 * for the tap action. Each bind applies them to the item at that position.
 */
package com.prinevel.challenge.ui.list;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrotia.PlayOnKS.R;
import com.prinevel.uikit.widget.adapter.BaseListAdapter;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A list of challenges or responses: each item's heading (HTML) and a line under it; a tap opens
 * the item.
 */
public class ChallengeItemAdapter<T> extends BaseListAdapter<T, ChallengeItemAdapter.ItemHolder> {

    /**
     * Returns the item's heading as HTML, rendered later as plain text.
     */
    private final Function<T, String> heading;
    private final Function<T, String> line;
    private final Consumer<T> open;

    public ChallengeItemAdapter(List<T> items, Function<T, String> heading, Function<T, String> line, Consumer<T> open) {
        super(items);
        this.heading = heading;
        this.line = line;
        this.open = open;
    }

    @Override
    protected ItemHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stellar_item_challenge, parent, false));
    }

    @Override
    protected void bindItemViewHolder(ItemHolder holder, int position) {
        T item = getItem(position);
        // fromHtml then toString drops the markup, keeping only the text, which is then trimmed.
        holder.heading.setText(Html.fromHtml(heading.apply(item)).toString().trim());
        holder.line.setText(line.apply(item));
        // The listener is reset on every bind because holders are recycled; it captures the item
        // bound at that moment.
        holder.itemView.setOnClickListener(v -> open.accept(item));
    }

    /**
     * Holds the two text views, looked up once when the holder is created.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView heading;
        final TextView line;

        ItemHolder(View view) {
            super(view);
            heading = view.findViewById(R.id.heading_text_view);
            line = view.findViewById(R.id.sub_heading_text_view);
        }
    }
}
