/*
 * Binds static files into the title rows defined by ContentPagesAdapter. Each row shows the title,
 * and a tap launches StellarStaticFileActivity with the file's title and name.
 */
package com.prinevel.content.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.prinevel.content.core.StellarStaticFiles;
import com.prinevel.uikit.widget.adapter.BaseListAdapter;

import java.util.List;

/**
 * Static files by title; a tap opens the file.
 */
public class StaticFilesAdapter extends BaseListAdapter<StellarStaticFiles.Model.StaticFile, ContentPagesAdapter.TitleHolder> {

    /**
     * Needed to launch the file screen from a tap.
     */
    private final Context context;

    public StaticFilesAdapter(Context context, List<StellarStaticFiles.Model.StaticFile> files) {
        super(files);
        this.context = context;
    }

    @Override
    protected ContentPagesAdapter.TitleHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ContentPagesAdapter.TitleHolder(parent);
    }

    @Override
    protected void bindItemViewHolder(ContentPagesAdapter.TitleHolder holder, int position) {
        StellarStaticFiles.Model.StaticFile file = getItem(position);
        holder.title.setText(file.getTitle());
        // Reset on every bind so recycled rows open the right file; both flags are passed as
        // false.
        holder.itemView.setOnClickListener(v ->
                StellarStaticFileActivity.launch(context, file.getTitle(), file.getName(), false, false));
    }
}
