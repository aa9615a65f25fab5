/*
 * Implements BaseView for activities: toasts show at once, and showLoading builds a
 * StatusDialogFragment under the tag "loading" and keeps it so dismissLoading can close it.
 */
package com.prilenex.android.framework.core;

import android.databinding.ViewDataBinding;
import android.widget.Toast;

import com.prilenex.android.framework.widgets.StatusDialogBuilder;

/**
 * The app's screens: toasts, the loading dialog and closing the page.
 */
public class BaseActivity<T extends ViewDataBinding> extends ToolbarActivity<T> implements BaseView {
	private StatusDialogBuilder.StatusDialogFragment loadingDialog;

	@Override
	public void showToastRes(int res) {
		Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showLoading(int drawableRes, String text) {
		// Closing any current dialog first means a second call replaces the first dialog instead
		// of leaving it on screen with no reference.
		dismissLoading();
		loadingDialog = new StatusDialogBuilder().progressDrawable(drawableRes).text(text).build();
		loadingDialog.show(getSupportFragmentManager(), "loading");
	}

	@Override
	public void dismissLoading() {
		if (loadingDialog != null) {
			// Unlike plain dismiss, this does not throw IllegalStateException after the activity
			// has saved its state.
			loadingDialog.dismissAllowingStateLoss();
			loadingDialog = null;
		}
	}

	public void finishPage() {
		finish();
	}
}
