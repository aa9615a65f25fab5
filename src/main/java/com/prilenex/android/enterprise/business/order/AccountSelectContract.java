/*
 * View contract for an account-selection screen: a presenter switches it among loading, empty,
 * error and content states and hands it the fetched account list.
 */
package com.prilenex.android.enterprise.business.order;

import com.prilenex.android.enterprise.business.entity.AccountSelectInformation;
import com.prilenex.android.framework.core.BaseView;

import java.util.ArrayList;

public interface AccountSelectContract {

    interface AccountSelectView extends BaseView{
        void showLoading();
        void showEmpty();
        void showError();
        void showContent();
        void showAccounts(ArrayList<AccountSelectInformation> data);
    }
}
