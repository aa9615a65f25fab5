package com.prilenex.android.enterprise.business.company;

import com.prilenex.android.enterprise.business.PayView;
import com.prilenex.android.enterprise.business.entity.CompanyInformation;

import java.util.ArrayList;

public interface CompanyListContract {

    /**
     * showStatus is not declared here. It comes through PayView.
     */
    interface CompanyListView extends PayView {
        void showCompanies(ArrayList<CompanyInformation> companies);
    }
}
