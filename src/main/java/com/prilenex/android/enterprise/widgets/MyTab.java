/*
 * Builds one text tab per pager page and keeps tabs and pages in step. setViewPager clears the old
 * tabs and adds a padded, centred tab for each page title; tapping a tab sets the pager's current
 * item. It then registers a page listener that calls selectTab and selects the current page's tab
 * straight away. selectTab recolours every tab and, for an index in range, posts a scroll that
 * centres the chosen tab.
 */
package com.prilenex.android.enterprise.widgets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilenex.android.enterprise.R;

/**
 * A row of tabs titled by the pager's page titles. Tapping a tab shows its page, and turning the
 * page selects its tab; the selected tab is drawn in C1 and scrolled into view.
 */
public class MyTab extends HorizontalScrollView {
    private final LinearLayout tabContainer;
    private ViewPager viewPager;

    public MyTab(Context context) {
        this(context, null);
    }

    public MyTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The pager must already have its adapter, since getCount is called on it without a null
     * check.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        tabContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // 16dp in pixels; for example, 48 at density 3.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so each tab's click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(pager.getCurrentItem());
    }

    public void selectTab(int position) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabContainer.getChildAt(i);
            // Out-of-range positions still run this loop, which leaves every tab unselected and in
            // the T3 colour.
            tab.setSelected(i == position);
            tab.setTextColor(ContextCompat.getColor(getContext(), i == position ? R.color.C1 : R.color.T3));
        }
        if (position < 0 || position >= tabContainer.getChildCount()) {
            return;
        }
        final View tab = tabContainer.getChildAt(position);
        // Centres the tab once it has been laid out.
        post(new Runnable() {
            @Override
            public void run() {
                // A tab at left 300 and width 100 in a 400-wide view scrolls to 300 - 150 = 150.
                // smoothScrollTo keeps the target within the scroll range.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
    }
}
