/*
 * Makes a GridLayoutManager size its RecyclerView to fit every item rather than just the visible
 * area. onMeasure measures each item through measureChild, which writes that item's size plus
 * margins into the shared childSizes array. onMeasure sums one item per row along the scroll axis,
 * takes the first item's size across that axis, lets an EXACTLY spec replace either result, and
 * adds dp spacing for each extra row.
 */
package com.prilenex.android.framework.widgets;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import im.yangqiang.android.common.util.DensityUtils;

public class FullyGridLayoutManager extends GridLayoutManager {
    /**
     * Scratch pair of [width, height] reused for every item; if an item cannot be measured, the
     * previous item's values stay in it.
     */
    private int[] childSizes = new int[2];
    /**
     * Kept only for the dp-to-px conversion in onMeasure.
     */
    private Context context;

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.context = context;
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        this.context = context;
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] dimensions) {
        if (position < getItemCount()) {
            try {
                // Binds a view for the position from the recycler; recycleView hands it back after
                // measuring.
                View child = recycler.getViewForPosition(position);
                if (child != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // Parent padding is removed from the available space before the child's own
                    // layout size is applied.
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
                    child.measure(childWidthSpec, childHeightSpec);
                    dimensions[0] = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    dimensions[1] = child.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    recycler.recycleView(child);
                }
            } catch (Exception e) {
                // Any failure is logged and skipped, leaving dimensions unchanged.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        int count = getItemCount();

        int span = getSpanCount();

        // With no items the loop is skipped and (0-1)/span is 0 in integer division, so the size
        // is 0 unless a spec is EXACTLY.
        for (int i = 0; i < count; i++) {
            measureChild(
                    recycler,
                    i,
                    View.MeasureSpec.makeMeasureSpec(i,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i,
                            View.MeasureSpec.UNSPECIFIED), childSizes);

            if (getOrientation() == HORIZONTAL) {

                // Only the first item of each group of span items adds its width, so each column
                // is counted once.
                if (i % span == 0) {
                    width = width + childSizes[0];
                }
                if (i == 0) {
                    height = childSizes[1];
                }
            } else {
                // With 7 items and span 3, items 0, 3 and 6 start rows, so three heights are
                // summed and the final spacing covers (7-1)/3 = 2 rows.
                if (i % span == 0) {
                    height = height + childSizes[1];
                }
                if (i == 0) {
                    width = childSizes[0];
                }
            }
        }

        // Only an EXACTLY spec replaces the computed size; AT_MOST and UNSPECIFIED keep the summed
        // size.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        // extra spacing of 12 for every row after the first
        setMeasuredDimension(width, height + DensityUtils.dpToPx(context, ((count - 1) / span) * 12));
    }
}
