/*
 * Declares the view contract for the attached-accountant screen: status updates come from
 * StatusView, and the fetched accountant list arrives through showAccounts().
 */
package com.prilenex.android.enterprise.business.account.platform;

import com.prilenex.android.enterprise.business.StatusView;
import com.prilenex.android.enterprise.business.entity.AccountSelectInformation;

import java.util.ArrayList;

public interface MyAccountContract {

    interface MyAccountView extends StatusView{

        void showAccounts(ArrayList<AccountSelectInformation> accounts);
    }
}
