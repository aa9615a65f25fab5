/*
 * Defines the methods the forgot-password presenter may call on its screen: reading the phone and
 * code, showing messages, controlling the countdown and moving to the password step.
 */
package com.prilenex.android.enterprise.business.user.forgetpassword;

import com.prilenex.android.framework.core.BaseView;

public interface ForgetPasswordContract {
	public interface ForgetPasswordView extends BaseView {
		void showMessage(String message, int resId);

		void setCountdown(int time);

		String getPhone();

		void navigateToChangePassword();

		String getCode();

		void resetCountdown();
	}
}
