/*
 * Declares what the platform-accountant screen must implement: status updates inherited from
 * StatusView, the accountant list, and four option lists that feed the filters.
 */
package com.prilenex.android.enterprise.business.account.platform;

import com.prilenex.android.enterprise.business.StatusView;
import com.prilenex.android.enterprise.business.entity.AccountSelectInformation;
import com.prilenex.android.enterprise.business.entity.AccountTypeDetail;

import java.util.ArrayList;

/**
 * 平台会计师列表界面
 *
 */
public interface PlatformAccountContract {

    interface PlatformAccountView extends StatusView{

        void showAccounts(ArrayList<AccountSelectInformation> accounts);

        /**
         * Each of the four lists fills one filter popup in the fragment.
         */
        void showFilterTypes(ArrayList<AccountTypeDetail> workYearTypes,ArrayList<AccountTypeDetail> levelTypes
        ,ArrayList<AccountTypeDetail> scopeTypes ,ArrayList<AccountTypeDetail> objectTypes  );
    }
}
