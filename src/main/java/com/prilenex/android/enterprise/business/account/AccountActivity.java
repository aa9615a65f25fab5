/*
 * Shows a two-page account screen: a ViewPager with a "my account" fragment at page 0 and a
 * platform account fragment at page 1, plus two clickable tab headers above it. onCreate builds
 * the fragment list before it inflates the layout and wires the views, because the pager adapter
 * reads that list. Tapping a header recolors the headers and moves the pager. Swiping calls
 * onPageSelected, which recolors the headers the same way, so the highlight follows the visible
 * page either way. The back button finishes the activity.
 */
package com.prilenex.android.enterprise.business.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.account.platform.MyAccountFragment;
import com.prilenex.android.enterprise.business.account.platform.PlatformAccountFragment;
import com.prilenex.android.framework.core.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AccountActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private ImageView backButton;
    private TextView myAccountText;
    private TextView platformAccountText;
    private ImageView myAccountIcon;
    private ImageView platformAccountIcon;
    private RelativeLayout myAccountLayout;
    private RelativeLayout platformAccountLayout;
    private List<Fragment> fragments;
    private MyAccountFragment myAccountFragment;
    private PlatformAccountFragment platformAccountFragment;

    /**
     * Applies the tab highlight. The two colors go to the header texts, and the booleans set each
     * icon's selected state so its drawable can change with that state. Every caller passes T1
     * with true for the active tab and T3 with false for the other.
     */
    private void updateTabColors(int mine, int platform, boolean isMine, boolean isPlatform) {
        myAccountText.setTextColor(mine);
        platformAccountText.setTextColor(platform);
        myAccountIcon.setSelected(isMine);
        platformAccountIcon.setSelected(isPlatform);
    }

    /**
     * The order of the adds fixes the page indices: index 0 is the my-account fragment and index 1
     * the platform fragment. onClick and onPageSelected hard-code those two indices.
     */
    private void initFragments() {
        this.fragments = new ArrayList<>();
        this.myAccountFragment = new MyAccountFragment();
        this.platformAccountFragment = new PlatformAccountFragment();
        this.fragments.add(myAccountFragment);
        this.fragments.add(platformAccountFragment);
    }

    private void initViews() {
        myAccountLayout = (RelativeLayout) findViewById(R.id.layout_my_account);
        myAccountLayout.setOnClickListener(this);
        platformAccountLayout = (RelativeLayout) findViewById(R.id.layout_platform_account);
        platformAccountLayout.setOnClickListener(this);
        myAccountText = (TextView) findViewById(R.id.text_my_account);
        platformAccountText = (TextView) findViewById(R.id.text_platform_account);
        platformAccountIcon = (ImageView) findViewById(R.id.platform_account_icon);
        myAccountIcon = (ImageView) findViewById(R.id.my_account_icon);

        viewPager = (ViewPager) findViewById(R.id.viewPager_all_account);
        backButton = (ImageView) findViewById(R.id.back_back);
        backButton.setOnClickListener(this);

        // The page listener is only added after setCurrentItem(0), so the first highlight is not
        // set by a page-selected callback and has to be applied by hand on the next lines.
        viewPager.setAdapter(new AccountPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        updateTabColors(ContextCompat.getColor(this, R.color.T1), ContextCompat.getColor(this, R.color.T3), true, false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int pageOffsetPixels) {

            }

            // page selected: highlight the matching tab
            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 are handled. With two fragments no other position occurs,
                // and any other value would leave the colors as they are.
                if (position == 0) {
                    updateTabColors(ContextCompat.getColor(AccountActivity.this, R.color.T1),
                            ContextCompat.getColor(AccountActivity.this, R.color.T3), true, false);
                } else if (position == 1) {
                    updateTabColors(ContextCompat.getColor(AccountActivity.this, R.color.T3),
                            ContextCompat.getColor(AccountActivity.this, R.color.T1), false, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_back:
                supportFinishAfterTransition();
                break;
            case R.id.layout_my_account:
                // Recolors at once, then moves the pager. When the page actually changes,
                // onPageSelected runs and applies the same colors again, which has no further
                // effect.
                updateTabColors(ContextCompat.getColor(this, R.color.T1), ContextCompat.getColor(this, R.color.T3), true, false);
                viewPager.setCurrentItem(0);
                break;
            case R.id.layout_platform_account:
                updateTabColors(ContextCompat.getColor(this, R.color.T3), ContextCompat.getColor(this, R.color.T1), false, true);
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, because the adapter created there reads the fragments list in
        // getItem and getCount. Without it that list would still be null when the pager first asks
        // for pages.
        initFragments();
        setContentView(R.layout.activity_account_all);
        initViews();
    }

    /**
     * An inner class so it can read the activity's fragments list. The pager only asks it for
     * positions below getCount, which is 2 here.
     */
    public class AccountPagerAdapter extends FragmentPagerAdapter {

        public AccountPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
