package com.prilenex.android.enterprise.business.financial;

import com.prilenex.android.enterprise.business.entity.FinancialData;
import com.prilenex.android.framework.core.BaseView;

import java.util.ArrayList;

public interface FinancialContract {
    interface FinancialView extends BaseView {

        void showFinancialData(ArrayList<FinancialData> financialDatas);

        /**
         * state goes straight to the fragment's content layout. The presenter sends 0, 1 or
         * 3.
         */
        void setState(int state);
    }
}
