/*
 * Declares the view callbacks a company screen implements: four display-state switches and one
 * method that receives the company records to show.
 */
package com.prilenex.android.enterprise.business.order;

import com.prilenex.android.enterprise.business.entity.CompanyInformation;
import com.prilenex.android.framework.core.BaseView;

import java.util.List;

public interface CompanyContract {

    interface CompanyView extends BaseView {
        void showLoading();
        void showEmpty();
        void showError();
        void showContent();

        void showCompanies(List<CompanyInformation> data);
    }

}
