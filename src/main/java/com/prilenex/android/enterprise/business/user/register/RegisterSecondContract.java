/*
 * Callbacks RegisterSecondPresenter uses on the second registration screen: reading the username,
 * passwords, phone and code, showing messages, and opening company creation.
 */
package com.prilenex.android.enterprise.business.user.register;

import com.prilenex.android.framework.core.BaseView;

public interface RegisterSecondContract {

    interface RegisterSecondView extends BaseView {

        void showMessage(String message, int resId);
        void navigateToCompany();

        String getUsername();
        String getPhone();
        String getPassword();
        String getPasswordConfirm();
        String getCheckCode();
    }
}
