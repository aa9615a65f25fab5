/*
 * Shows a financial report as twelve swipeable month pages. initViews creates one
 * FinancialFragment per month with that month in its arguments. It hands them to a
 * FragmentPagerAdapter that serves the shared fragments list, links the MyTab strip to the
 * ViewPager, and opens on the previous calendar month. onCreate sets the content layout before
 * initViews, because initViews looks up its views by id.
 */
package com.prilenex.android.enterprise.business.financial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.widgets.MyTab;
import com.prilenex.android.framework.core.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FinancialActivity extends BaseActivity {
    private MyTab tabLayout;
    private ViewPager viewPager;
    /**
     * Filled once in initViews. The adapter reads it by position, so list order is month order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FinancialPagerAdapter pagerAdapter;

    private void initViews() {
        // Page i carries month i + 1 as a string under "month". FinancialFragment.onActivityCreated
        // reads that key to load its data.
        for (int i = 0; i < 12; i++) {
            FinancialFragment financialFragment = new FinancialFragment();
            Bundle bundle = new Bundle();
            bundle.putString("month", String.valueOf(i + 1));
            financialFragment.setArguments(bundle);
            fragments.add(financialFragment);
        }
        tabLayout = (MyTab) findViewById(R.id.tab_month);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new FinancialPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // Calendar.MONTH counts from 0, so in May (4) this selects index 3, the page for month 4,
        // and in January (0) index 11, the page for December.
        int currentMonth = (Calendar.getInstance().get(Calendar.MONTH) + 11) % 12;
        tabLayout.selectTab(currentMonth);
        // The tab strip and the pager are both moved to the same index, so the selected tab
        // matches the page shown.
        viewPager.setCurrentItem(currentMonth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial);
        setupToolbar("财务报表");
        initViews();
    }

    /**
     * Titles are position + 1 followed by 月, which matches the month argument of the fragment at
     * that position.
     */
    private class FinancialPagerAdapter extends FragmentPagerAdapter {
        public FinancialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return String.format("%s月", position + 1);
        }
    }
}
