/*
 * Declares the callbacks a main-screen view offers its presenter: set a load state, stop a
 * refresh, report no accounts or an expired login, and receive list rows or prepared accounts.
 */
package com.prilenex.android.enterprise.business.main;

import com.prilenex.android.enterprise.business.entity.MainListData;
import com.prilenex.android.enterprise.business.entity.NewPrepareAccountData;
import com.prilenex.android.framework.core.BaseView;

import java.util.ArrayList;

public interface MainContract {

    interface MainView extends BaseView{
        void showState(int state);
        void hideRefresh();
        void showNoAccounts();
        void showLoginExpired();
        void showListData(ArrayList<MainListData> listData);
        void showPrepareAccounts(ArrayList<NewPrepareAccountData> prepareAccountDataList);
    }
}
