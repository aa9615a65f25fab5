/*
 * Declares what an account detail screen must handle: showing a loaded account and reacting to a
 * successful attach request.
 */
package com.prilenex.android.enterprise.business.account;

import com.prilenex.android.enterprise.business.StatusView;
import com.prilenex.android.enterprise.business.entity.AccountSelectInformation;

public interface AccountDetailContract {

    interface AccountDetailView extends StatusView {
        void showAccount(AccountSelectInformation information);

        void onAttachSuccess();
    }
}
