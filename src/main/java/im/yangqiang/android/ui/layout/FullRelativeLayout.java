/*
 * Switches a RelativeLayout between its content and up to three placeholder views, which it
 * inflates or accepts and keeps as its own children. Placeholders fill the layout and start
 * hidden. setState treats every other child as content and shows only the group that matches the
 * state.
 */
package im.yangqiang.android.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Shows one of four states over its children: 0 empty, 1 network error, 2 loading, 3 content
 * (the children from the layout).
 */
public class FullRelativeLayout extends RelativeLayout {
    public static final int STATE_EMPTY = 0;
    public static final int STATE_NETWORK = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_CONTENT = 3;

    private View emptyView;
    private View progressView;
    private View netWorkView;
    /**
     * This is only a record until setState runs; the constructors change no child's visibility.
     */
    private int state = STATE_CONTENT;

    public FullRelativeLayout(Context context) {
        super(context);
    }

    public FullRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(int layoutRes) {
        emptyView = replace(emptyView, inflate(layoutRes));
    }

    public void setProgressView(int layoutRes) {
        progressView = replace(progressView, inflate(layoutRes));
    }

    public void setNetWorkView(int layoutRes) {
        netWorkView = replace(netWorkView, inflate(layoutRes));
    }

    public void setNetWorkView(View view) {
        netWorkView = replace(netWorkView, view);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Content is any child that is not a current placeholder, including children added
            // later in code.
            boolean content = child != emptyView && child != progressView && child != netWorkView;
            child.setVisibility(content && state == STATE_CONTENT ? VISIBLE : GONE);
        }
        // A state whose view was never set just hides everything, as does an unknown value such as
        // 5.
        show(emptyView, state == STATE_EMPTY);
        show(netWorkView, state == STATE_NETWORK);
        show(progressView, state == STATE_LOADING);
    }

    public void showEmpty() {
        setState(STATE_EMPTY);
    }

    public void showError() {
        setState(STATE_NETWORK);
    }

    public void showLoading() {
        setState(STATE_LOADING);
    }

    public void showContent() {
        setState(STATE_CONTENT);
    }

    private View inflate(int layoutRes) {
        return LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
    }

    private View replace(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        // A view that already has a parent, here or elsewhere, is only tracked and not added, so
        // it keeps its place and its layout params.
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A new placeholder starts hidden even when its state is current; call setState again to
        // show it.
        view.setVisibility(GONE);
        return view;
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
