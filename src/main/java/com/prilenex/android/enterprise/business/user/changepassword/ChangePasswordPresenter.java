/*
 * Validates the two password entries and sends the phone number, verification code and new
 * password to the server in one request. On a zero result code it saves the returned user and asks
 * the view to navigate based on that user's hasCom value; otherwise it shows an error. The loading
 * indicator is shown before the request and dismissed in both the success and failure callbacks.
 */
package com.prilenex.android.enterprise.business.user.changepassword;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.user.changepassword.ChangePasswordContract.ChangePasswordView;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.core.ContextApplication;
import com.prilenex.android.enterprise.core.User;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

import java.util.HashMap;

public class ChangePasswordPresenter extends
		BasePresenter<ChangePasswordView> {

	/**
	 * Request parameter names; the code parameter is put with the literal "code", the same string
	 * as codeKey.
	 */
	public final String phoneKey = "phone";
	public final String codeKey = "code";
	public final String passwordKey = "password";

	public ChangePasswordPresenter(Context context,
			ChangePasswordView view) {
		super(context, view);
	}

	private void updatePassword(String phone, String password, String code) {
		getView().showLoading(R.drawable.progress_status_loading, "修改中");
		AppRequest request = new AppRequest();
		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put(phoneKey, phone);
		urlParams.put("code", code);
		urlParams.put(passwordKey, password);
		request.setParams(urlParams);
		request.setUrl(UrlConfig.buildAppUrl("?invoke=user&method=updateEntPassword"));
		// The response body is parsed into a User through the TypeToken, so data is a typed User
		// in onSuccess.
		request(0, request, new TypedCallback<User>(
				new TypeToken<User>() {
				}.getType()) {

					@Override
					public void onSuccess(int code, String error_msg,
							User data) {
						getView().dismissLoading();
						if (code == 0) {
							// The user is saved before navigating, so the next screen can read it
							// from the user manager.
							ContextApplication.getInstance().getUserManager().saveUser(data);
							getView().navigateToNext(data.getHasCom());
						} else {
							// A non-zero server code shows a fixed message, and the server's
							// error_msg is not displayed.
							getView().showMessage("登录失败",
									R.drawable.ic_error_icon);
						}
					}

					@Override
					public void onFailure(int stateCode,
							Throwable error) {
						getView().dismissLoading();
						getView().showMessage("网络异常",
								R.drawable.ic_error_icon);
					}
				});

	}

	public void submit() {
		String phone = getView().getPhone();
		String password = getView().getPassword();
		String code = getView().getCheckCode();
		String confirmPassword = getView().getConfirmPassword();

		// Both values are already trimmed by the view. An empty password stops here; a non-empty
		// one must equal the confirmation exactly, so "abc" with an empty confirmation shows the
		// mismatch message and sends nothing.
		if (!TextUtils.isEmpty(password)) {
			if (password.equals(confirmPassword)) {
				updatePassword(phone, password, code);
			} else {
				getView().showMessage("两次密码不一致",
						R.drawable.ic_error_icon);
			}
		} else {
			getView().showMessage("重复密码不为空",
					R.drawable.ic_error_icon);
		}
	}
}
