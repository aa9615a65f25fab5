/*
 * A linear layout manager with a switch for vertical scrolling. Turning it off makes
 * canScrollVertically report false, so the list no longer scrolls on its own; turning it on
 * restores the usual answer.
 */
package com.prilenex.android.enterprise.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager whose own scrolling can be switched off, for a list shown inside
 * a page that scrolls.
 */
public class CustomScrollLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public CustomScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
