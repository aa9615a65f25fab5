/*
 * Handles the two network steps of password recovery: requesting an SMS code for a phone number
 * and verifying the code the user enters. Both public entry points first check that the phone is
 * exactly 11 characters starting with "1", so "10000000000" passes and "20000000000" or a
 * 10-character number is rejected with a message. A failed SMS request resets the view's
 * countdown, and a verified code sends the view on to the change-password screen.
 */
package com.prilenex.android.enterprise.business.user.forgetpassword;

import android.content.Context;
import android.text.TextUtils;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.user.forgetpassword.ForgetPasswordContract.ForgetPasswordView;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

import java.util.HashMap;

public class ForgetPasswordPresenter extends
		BasePresenter<ForgetPasswordView> {

	public final String phoneKey = "phone";
	public final String codeKey = "code";

	public ForgetPasswordPresenter(Context context,
			ForgetPasswordView view) {
		super(context, view);
	}

	/**
	 * 发送短信验证
	 */
	private void sendSmsCode(String phone) {
		AppRequest request = new AppRequest();
		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put(phoneKey, phone);
		request.setParams(urlParams);
		request.setUrl(UrlConfig.buildAppUrl("?method=getSmsCode&invoke=ssm"));
		request(0, request, new TypedCallback() {
			@Override
			public void onSuccess(int code, String error_msg,
					Object data) {
				// Result code 0 means the SMS was sent; the server's message is shown with the
				// success icon and the countdown keeps running.
				if (code == 0) {
					// 发送成功发送提示
					getView().showMessage(error_msg,
							R.drawable.ic_succees_icon);
				} else {
					// 发送失败
					getView().resetCountdown();
					getView().showMessage(error_msg,
							R.drawable.ic_error_icon);
				}
			}

			@Override
			public void onFailure(int stateCode, Throwable error) {
				// A transport failure also resets the countdown, so the user can ask for a new
				// code straight away.
				getView().resetCountdown();
				getView().showMessage(error.getMessage(),
						R.drawable.ic_error_icon);
			}
		});
	}

	/**
	 * 验证验证码
	 */
	private void verifyCode(final String phone, String code) {
		AppRequest request = new AppRequest();
		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put(codeKey, code);
		urlParams.put(phoneKey, phone);
		request.setParams(urlParams);
		request.setUrl(UrlConfig.buildAppUrl("?method=checkSmsCode&invoke=ssm"));
		request(0, request, new TypedCallback() {

			@Override
			public void onSuccess(int code, String error_msg,
					Object data) {
				// Only code 0 moves on; 1070 and 7 use the BaseView toast with fixed text, and any
				// other code shows the server message with a period appended.
				if (code == 0) {
					 getView().navigateToChangePassword();
				} else if (1070 == code) {
					// 验证码已过期
					getView().showToast("验证码已过期");
				} else if (7 == code) {
					// 验证码错误
					getView().showToast("验证码错误");
				} else {
					getView().showMessage(error_msg + ".", R.drawable.ic_error_icon);
				}
			}

			@Override
			public void onFailure(int stateCode, Throwable error) {
				// Unlike sendSmsCode's failure path, this one does not touch the countdown.
				getView().showMessage(error.getMessage(),
						R.drawable.ic_error_icon);
			}
		});
	}

	/**
	 * 提交
	 */
	public void submit() {
		// Any exception thrown while reading or checking the input is caught and ignored, so the
		// tap then has no visible effect.
		try {
			String phone = getView().getPhone();
			String code = getView().getCode();

			// Both fields must be non-empty before the first character can be read, so charAt(0)
			// is never called on an empty phone.
			if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
				String phoneFirst = String.valueOf(phone.charAt(0));
				if (phone.length() == 11 && "1".equals(phoneFirst)) {
					verifyCode(phone, code);
				} else {
					getView().showMessage("请输入正确的电话号码",
							R.drawable.ic_error_icon);
				}
			} else {
				getView().showMessage("电话号码或验证码不为空",
						R.drawable.ic_error_icon);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 请求验证码
	 */
	public void requestSmsCode() {
		try {
			String phone = getView().getPhone();
			if (!TextUtils.isEmpty(phone)) {
				String phoneFirst = String.valueOf(phone.charAt(0));
				if (phone.length() == 11 && "1".equals(phoneFirst)) {
					sendSmsCode(phone);
				} else {
					// Both rejection paths call setCountdown(-1) before showing a message, and no
					// request is sent.
					getView().setCountdown(-1);
					getView().showMessage("请输入正确的电话号码",
							R.drawable.ic_error_icon);
				}
			} else {
				getView().setCountdown(-1);
				getView().showMessage("电话号码不为空",
						R.drawable.ic_error_icon);
			}
		} catch (Exception e) {
		}
	}
}
