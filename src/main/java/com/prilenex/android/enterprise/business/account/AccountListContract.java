/*
 * Declares how an account list screen receives a fetched list of accounts, on top of the status
 * handling it inherits.
 */
package com.prilenex.android.enterprise.business.account;

import com.prilenex.android.enterprise.business.StatusView;
import com.prilenex.android.enterprise.business.entity.AccountSelectInformation;

import java.util.ArrayList;

public interface AccountListContract {

    interface AccountListView extends StatusView {
        void showAccountList(ArrayList<AccountSelectInformation> list);
    }
}
