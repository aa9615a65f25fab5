/*
 * Implemented by BaseActivity, and by BaseFragment, which passes loading calls on to its host
 * activity.
 */
package com.prilenex.android.framework.core;

/**
 * What every presenter may ask of its view: toasts and the loading dialog.
 */
public interface BaseView {
	void showToastRes(int res);

	void showToast(String msg);

	void showLoading(int drawableRes, String text);

	void dismissLoading();
}
