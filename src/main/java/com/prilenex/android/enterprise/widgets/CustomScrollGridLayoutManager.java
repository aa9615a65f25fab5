/*
 * A grid layout manager with a switch for vertical scrolling. When the switch is off,
 * canScrollVertically reports false, so the RecyclerView does not scroll itself; when it is on,
 * the usual grid answer applies.
 */
package com.prilenex.android.enterprise.widgets;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A vertical GridLayoutManager whose own scrolling can be switched off, for a grid shown inside a
 * list row.
 */
public class CustomScrollGridLayoutManager extends GridLayoutManager {
    private boolean scrollEnabled = true;

    public CustomScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
