/*
 * Callbacks LoginPresenter drives on the login screen: reading the entered phone and password,
 * showing messages, and navigating after login.
 */
package com.prilenex.android.enterprise.business.user.login;

import com.prilenex.android.framework.core.BaseView;

public interface LoginContract {

    interface LoginView extends BaseView {

        void showMessage(String message, int resId);
        void navigateAfterLogin(int hasCompanyInfo);
        String getPhone();
        String getPassword();

    }

}
