/*
 * Declares what an attach-account screen must handle: showing the loaded account and reacting to a
 * successful attach.
 */
package com.prilenex.android.enterprise.business.account;

import com.prilenex.android.enterprise.business.StatusView;
import com.prilenex.android.enterprise.business.entity.AccountSelectInformation;

public interface AttachAccountContract {

    interface AttachAccountView extends StatusView {
        void showAccount(AccountSelectInformation information);

        void onAttachSuccess();
    }
}
