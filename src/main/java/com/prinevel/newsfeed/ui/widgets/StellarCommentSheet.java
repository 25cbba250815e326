/*
 * Shows a list of newsfeed comments inside a vertical layout, switching between a loading spinner,
 * an empty view and a RecyclerView. Each constructor inflates the sheet layout into this view.
 * onFinishInflate then finds the three children and sets up the list. setComments chooses which
 * child is visible and builds a new adapter from the given comments. The context must be an
 * Activity, because setComments casts it to one to post the list refresh.
 */
package com.prinevel.newsfeed.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prinevel.newsfeed.core.StellarNewsfeed;
import com.prinevel.newsfeed.ui.details.CommentsAdapter;
import com.prinevel.uikit.widget.ItemSpacingDecoration;
import com.talrotia.PlayOnKS.R;

import app.base.util.common.DensityUtils;
import sdk.app.ui.util.ViewUtils;

import java.util.List;

public class StellarCommentSheet extends LinearLayout {

    public Context context;

    public RecyclerView recyclerView;
    public LinearLayout emptyView;
    public ProgressBar loadingView;
    public CommentsAdapter adapter;

    /**
     * Passed to each adapter that createAdapter builds, so it must be set before setComments for
     * that list to use it.
     */
    public boolean flaggingEnabled;

    public StellarCommentSheet(Context context) {
        super(context);
        init(context);
        // Built in code, so no inflater calls onFinishInflate to find the children.
        onFinishInflate();
    }

    public StellarCommentSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When built from XML, the inflater calls onFinishInflate after construction, and that
        // finds the children inflated here.
        init(context);
    }

    public StellarCommentSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.stellar_sheet_newsfeed_comments, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        recyclerView = ViewUtils.findView(this, R.id.recycler_comments);
        emptyView = ViewUtils.findView(this, R.id.layout_empty_view);
        loadingView = ViewUtils.findView(this, R.id.progress_loading);

        // This setup runs on each onFinishInflate call; the spacing is 2 dp converted to pixels
        // for the screen's density.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ItemSpacingDecoration(DensityUtils.dpToPx(2.0f, this.context)));
    }

    public void setBottomSheetBehavior(BottomSheetBehavior bottomSheetBehavior) {
    }

    public void setComments(List<StellarNewsfeed.Model.Comment> comments) {
        // Any call ends the loading state, whether the list is empty or not; a non-empty list
        // shows the RecyclerView and hides the empty view.
        loadingView.setVisibility(View.GONE);

        if (comments.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // Each call replaces the previous adapter with a new one built from this list.
            adapter = createAdapter(comments);
            recyclerView.setAdapter(adapter);

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    recyclerView.invalidate();
                    recyclerView.invalidateItemDecorations();
                }
            });
        }
    }

    /**
     * Subclasses can override this to supply a different adapter; flaggingEnabled is read at the
     * moment it runs.
     */
    protected CommentsAdapter createAdapter(List<StellarNewsfeed.Model.Comment> comments) {
        return new CommentsAdapter(comments, context, null, null, null, flaggingEnabled);
    }
}
