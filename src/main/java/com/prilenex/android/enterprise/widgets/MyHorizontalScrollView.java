/*
 * Snaps a HorizontalScrollView to the items of its first child. A drag that ends without a fling
 * snaps to the item whose centre is closest to the view's centre. A fling instead moves one item
 * on from the last selected position. scrollToItem clamps the target, scrolls that item's centre
 * to the middle of the view, and notifies the listener only when the index changes.
 * HorizontalScrollView calls fling while it handles the up event, so flung is set before
 * onTouchEvent checks it, and the two kinds of snap never both run.
 */
package com.prilenex.android.enterprise.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A horizontal carousel over the children of its one container: when a drag or fling ends it
 * centres one item and reports that item's index to the listener.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public interface OnSelectedListener {
        void onItemSelected(int position);
    }

    private OnSelectedListener selectedListener;
    /**
     * True when the items carry extra edge padding: an item is then centred on its content, not on
     * its padded bounds.
     */
    private boolean isPadding;
    /**
     * The last index snapped to. fling steps from it, and scrollToItem compares against it so the
     * listener is not told twice.
     */
    private int selectedPosition = 0;
    private boolean flung;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedListener(OnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void setIsPadding(boolean isPadding) {
        this.isPadding = isPadding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Cleared at the start of each gesture so that a fling from an earlier gesture does
            // not suppress this gesture's snap.
            flung = false;
        }
        boolean handled = super.onTouchEvent(ev);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flung) {
            scrollToItem(nearestItem());
        }
        return handled;
    }

    /**
     * A fling moves one item in its direction instead of scrolling freely.
     */
    @Override
    public void fling(int velocityX) {
        flung = true;
        // The superclass fling is never called, so there is no free scrolling. Only a positive
        // velocity steps forward; zero or less steps back one item.
        scrollToItem(selectedPosition + (velocityX > 0 ? 1 : -1));
    }

    private ViewGroup container() {
        return getChildCount() > 0 ? (ViewGroup) getChildAt(0) : null;
    }

    private int itemCentre(View item) {
        // With width 200 and padding 20 left and 40 right, the content is 140 wide and the centre
        // is left+90 instead of left+100.
        if (isPadding) {
            int contentWidth = item.getWidth() - item.getPaddingLeft() - item.getPaddingRight();
            return item.getLeft() + item.getPaddingLeft() + contentWidth / 2;
        }
        return item.getLeft() + item.getWidth() / 2;
    }

    private int nearestItem() {
        ViewGroup container = container();
        if (container == null) {
            return 0;
        }
        // The view's centre in content coordinates, the same coordinates itemCentre returns.
        int centre = getScrollX() + getWidth() / 2;
        int nearest = 0;
        int distance = Integer.MAX_VALUE;
        for (int i = 0; i < container.getChildCount(); i++) {
            int d = Math.abs(itemCentre(container.getChildAt(i)) - centre);
            // A strict less-than keeps the earlier item when two are equally close.
            if (d < distance) {
                distance = d;
                nearest = i;
            }
        }
        return nearest;
    }

    private void scrollToItem(int position) {
        ViewGroup container = container();
        if (container == null || container.getChildCount() == 0) {
            return;
        }
        // Flinging past either end reselects the end item; for example, position 5 with 4 items
        // becomes 3.
        position = Math.max(0, Math.min(position, container.getChildCount() - 1));
        // For the first items the target may be negative; smoothScrollTo limits it to the scroll
        // range.
        smoothScrollTo(itemCentre(container.getChildAt(position)) - getWidth() / 2, 0);
        if (position != selectedPosition) {
            selectedPosition = position;
            if (selectedListener != null) {
                selectedListener.onItemSelected(position);
            }
        }
    }
}
