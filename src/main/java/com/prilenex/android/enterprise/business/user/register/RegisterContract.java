/*
 * Callbacks RegisterPresenter drives on the first registration screen: reading the phone and code,
 * controlling the SMS countdown, showing messages and navigating.
 */
package com.prilenex.android.enterprise.business.user.register;

import com.prilenex.android.framework.core.BaseView;

public interface RegisterContract {

    interface RegisterView extends BaseView {

        void showMessage(String message, int resId);
        void startCountdown(int time);
        void resetCountdown();
        void navigateToSecond();
        void navigateToLogin();
        String getCheckCode();
        String getPhone();

    }
}
