/*
 * Holds two RecyclerView layout managers that size the list to its content instead of using
 * RecyclerView's automatic measuring. Each one turns auto-measure off and overrides onMeasure.
 * That override pulls every adapter item through the recycler, measures it with margins into a
 * two-slot buffer, and recycles it. The sizes are summed along the scrolling axis, and the cross
 * axis is taken from the first item. An EXACTLY spec from the parent overrides the computed size
 * on that axis.
 */
package com.prinevel.profile.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Only holds the two nested layout managers; it has no members of its own.
 */
public class StellarBioActivity {

/**
 * Grid variant: the scrolling size grows by one child per grid line rather than one per child.
 */
public static class ExpansiveGridLayoutManager extends GridLayoutManager {

    /**
     * Reused for every child: slot 0 receives the measured width and slot 1 the height, both
     * including margins, and each call overwrites them.
     */
    private int[] childSizes = new int[2];

    protected ExpansiveGridLayoutManager() {
        // Starts with a span count of 1, so every index counts as its own line and the result
        // matches the linear variant until the span count is changed.
        super(null, 1);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Returning false makes RecyclerView call this onMeasure instead of running its own
        // automatic measure pass.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int wMode = View.MeasureSpec.getMode(widthSpec);
        final int hMode = View.MeasureSpec.getMode(heightSpec);

        int wSize = View.MeasureSpec.getSize(widthSpec);
        final int hSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        // Every adapter item is measured, not only the visible ones, so the cost grows with the
        // item count.
        for (int i = 0; i < getItemCount(); i++) {
            measureChild(recycler, i,
                                View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                                childSizes);

            // Only every getSpanCount()-th child adds to the scrolling dimension, so each grid line is
            // counted once; the cross dimension comes from child 0 alone. For example, with 7
            // children and a span count of 3, indices 0, 3 and 6 add, giving three lines.
            if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                if (i % getSpanCount() == 0) {
                    width = width + childSizes[0];
                }
                if (i == 0) {
                    height = childSizes[1];
                }

            } else {
                if (i % getSpanCount() == 0) {
                    height = height + childSizes[1];
                }
                if (i == 0) {
                    width = childSizes[0];
                }
            }
        }
        // EXACTLY wins outright: for example, with an EXACTLY 400 width spec the width is 400
        // whatever the children sum to. AT_MOST and UNSPECIFIED both keep the summed value, even
        // if it is larger than the AT_MOST size.
        width = wMode == View.MeasureSpec.EXACTLY ? wSize : width;
        height = hMode == View.MeasureSpec.EXACTLY ? hSize : height;

        // With no items, both sizes stay 0 unless the matching spec is EXACTLY.
        setMeasuredDimension(width, height);
    }

    // Measures the child at the given position and stores its size including margins in dimensions.
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                                                         int heightSpec, int[] dimensions) {
        // Takes a view from the recycler for this adapter position; it is handed back at the end
        // of this method.
        View view = recycler.getViewForPosition(position);

        if (view != null) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

            // Combines the passed spec, this manager's horizontal padding and the child's own
            // layout width (match, wrap or fixed) into the child's spec.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(),
                    params.width);

            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(),
                    params.height);

            view.measure(childWidthSpec, childHeightSpec);

            // Margins are added so that the sums include spacing: a 100px tall child with 8px top
            // and bottom margins stores 116.
            dimensions[0] = view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            dimensions[1] = view.getMeasuredHeight() + params.bottomMargin + params.topMargin;

            // Returns the view to the pool right after measuring, so layout can reuse it.
            recycler.recycleView(view);
        }
    }
}

/**
 * Linear variant: every child adds to the scrolling size. For example, a vertical list with
 * heights 50, 60 and 70 measures 180 tall, with its width taken from the first child.
 */
public static class ExpansiveLayoutManager extends LinearLayoutManager {

    /**
     * Must hold at least two entries before onMeasure runs, because measureChild writes slots 0
     * and 1; the slots mean the same as in the grid variant.
     */
    public int[] childSizes;

    protected ExpansiveLayoutManager() {
        super(null);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int wMode = View.MeasureSpec.getMode(widthSpec);
        int hMode = View.MeasureSpec.getMode(heightSpec);

        int wSize = View.MeasureSpec.getSize(widthSpec);
        int hSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        for (int i = 0; i < getItemCount(); i++) {
            measureChild(recycler, i,
                                View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                                childSizes);

            if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                // Horizontal: widths accumulate and height comes from child 0 only, so taller
                // later children are not considered.
                width = width + childSizes[0];
                if (i == 0) {
                    height = childSizes[1];
                }

            } else {
                height = height + childSizes[1];
                if (i == 0) {
                    width = childSizes[0];
                }
            }
        }
        width = wMode == View.MeasureSpec.EXACTLY ? wSize : width;
        height = hMode == View.MeasureSpec.EXACTLY ? hSize : height;

        setMeasuredDimension(width, height);
    }

    /**
     * Same measuring steps as the grid variant: child spec from padding and layout params, size
     * plus margins into dimensions, then the view is recycled.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                                                         int heightSpec, int[] dimensions) {
        View view = recycler.getViewForPosition(position);

        if (view != null) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(),
                    params.width);

            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(),
                    params.height);

            view.measure(childWidthSpec, childHeightSpec);

            dimensions[0] = view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            dimensions[1] = view.getMeasuredHeight() + params.bottomMargin + params.topMargin;

            recycler.recycleView(view);
        }
    }
}
}
