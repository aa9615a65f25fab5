/*
 * Implements BaseView for fragments: toasts use the fragment's own context, while loading calls go
 * to the host activity, so one dialog serves the screen.
 */
package com.prilenex.android.framework.core;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

/**
 * The app's fragments: toasts here, the loading dialog through the hosting screen.
 */
public class BaseFragment extends Fragment implements BaseView {

	@Override
	public void showToastRes(int res) {
		Toast.makeText(getContext(), res, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showToast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showLoading(int drawableRes, String text) {
		// When the fragment is detached, getActivity is null and instanceof is false, so the call
		// is skipped quietly, as it is for a host that is not a BaseView.
		if (getActivity() instanceof BaseView) {
			((BaseView) getActivity()).showLoading(drawableRes, text);
		}
	}

	@Override
	public void dismissLoading() {
		if (getActivity() instanceof BaseView) {
			((BaseView) getActivity()).dismissLoading();
		}
	}

	public void onClick(View view) {
		// Does nothing for hosts of other activity types.
		if (getActivity() instanceof im.yangqiang.android.base.BaseActivity) {
			((im.yangqiang.android.base.BaseActivity) getActivity()).hideKeyboard();
		}
	}
}
