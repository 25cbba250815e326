/*
 * Binds a list of content pages into rows of TitleHolder, the shared title row also used by
 * StaticFilesAdapter. Each row shows the title, and a tap launches StellarContentPageActivity with
 * the page's title and name.
 */
package com.prinevel.content.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevel.content.core.StellarContentPages;
import com.prinevel.uikit.widget.adapter.BaseListAdapter;
import com.talrotia.PlayOnKS.R;

import java.util.List;

/**
 * Content pages by title; a tap opens the page.
 */
public class ContentPagesAdapter extends BaseListAdapter<StellarContentPages.Model.ContentPage, ContentPagesAdapter.TitleHolder> {

    /**
     * Used only to launch the page screen from a tap.
     */
    private final Context context;

    public ContentPagesAdapter(Context context, List<StellarContentPages.Model.ContentPage> pages) {
        super(pages);
        this.context = context;
    }

    @Override
    protected TitleHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new TitleHolder(parent);
    }

    @Override
    protected void bindItemViewHolder(TitleHolder holder, int position) {
        StellarContentPages.Model.ContentPage page = getItem(position);
        holder.title.setText(page.getTitle());
        // The listener is reset on every bind, so a recycled row opens the page now at its
        // position. Both flags are passed as false.
        holder.itemView.setOnClickListener(v ->
                StellarContentPageActivity.launch(context, page.getTitle(), page.getName(), false, false));
    }

    /** A row with a title. */
    static class TitleHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder rather than on every bind.
         */
        final TextView title;

        TitleHolder(ViewGroup parent) {
            // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.stellar_item_content, parent, false));
            title = itemView.findViewById(R.id.content_title);
        }
    }
}
