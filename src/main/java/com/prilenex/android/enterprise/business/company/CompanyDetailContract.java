/*
 * Declares the view callbacks for the company detail screen: showing one company's information and
 * hearing that a save succeeded.
 */
package com.prilenex.android.enterprise.business.company;

import com.prilenex.android.enterprise.business.entity.CompanyInformation;
import com.prilenex.android.framework.core.BaseView;

public interface CompanyDetailContract {

    interface CompanyDetailView extends BaseView {
        void showCompanyInfo(CompanyInformation companyInformation);
        void onSaveSuccess();
    }
}
