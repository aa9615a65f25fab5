/*
 * Defines the methods the change-password presenter may call on its screen: reading the phone,
 * code and both passwords, showing a message, and moving on.
 */
package com.prilenex.android.enterprise.business.user.changepassword;

import com.prilenex.android.framework.core.BaseView;

public interface ChangePasswordContract {
	public interface ChangePasswordView extends BaseView {
		void showMessage(String message, int resId);

		void navigateToNext(int hascom);

		String getPhone();

		String getCheckCode();

		String getPassword();

		String getConfirmPassword();

	}
}
