/*
 * Declares the view callbacks for the account-target screen: receiving the target list, and
 * hearing that a save succeeded.
 */
package com.prilenex.android.enterprise.business.company;

import com.prilenex.android.enterprise.business.entity.CompanyNormalData;
import com.prilenex.android.framework.core.BaseView;

import java.util.ArrayList;

public interface AccountTargetContract {

    interface AccountTargetView extends BaseView{
        void showTargets(ArrayList<CompanyNormalData> data);
        void onSaveSuccess();
    }
}
