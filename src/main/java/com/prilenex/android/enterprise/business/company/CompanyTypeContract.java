/*
 * Defines the contract between a presenter that loads company type entries and the screen that
 * shows them. It has one callback for the data and one for each display state.
 */
package com.prilenex.android.enterprise.business.company;

import com.prilenex.android.enterprise.business.entity.CompanyNormalData;
import com.prilenex.android.framework.core.BaseView;

import java.util.ArrayList;

public interface CompanyTypeContract {

    /**
     * Also used by AccountScopePresenter, with separate loading, content, empty and error states.
     */
    interface CompanyTypeView extends BaseView{
        void showCompanyTypes(ArrayList<CompanyNormalData> data);
        void showLoading();
        void showContent();
        void showEmpty();
        void showError();
    }
}
