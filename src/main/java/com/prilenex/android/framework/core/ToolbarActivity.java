/*
 * setupToolbar installs the layout's toolbar as the action bar and hides its built-in title in
 * favour of the toolbar_title TextView. Navigation clicks finish the screen; setTitleText can
 * change the title later.
 */
package com.prilenex.android.framework.core;

import android.databinding.ViewDataBinding;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.prilenex.android.framework.R;

/**
 * A screen whose layout includes @layout/toolbar: its title and a back arrow that closes it.
 */
public class ToolbarActivity<T extends ViewDataBinding> extends im.yangqiang.android.base.BaseActivity<T> {

	/**
	 * Call only after setContentView: before that, findViewById returns null and this method
	 * throws.
	 */
	protected void setupToolbar(String title) {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleText(title);
	}

	protected void setTitleText(String title) {
		((TextView) findViewById(R.id.toolbar_title)).setText(title);
	}
}
