package com.prilenex.android.enterprise.business.account;

import com.prilenex.android.enterprise.business.PayView;
import com.prilenex.android.enterprise.business.entity.AccountSelectInformation;

/**
 * Attach screen view: shows an accountant user and learns of a successful attach.
 */
public interface AttachAccountContract {

    interface AttachAccountView extends PayView {
        void showAccount(AccountSelectInformation information);

        void onAttachSuccess();
    }
}
