package com.prilenex.android.enterprise.business.company;

import com.prilenex.android.enterprise.business.StatusView;
import com.prilenex.android.enterprise.business.entity.CompanyInformation;

import java.util.ArrayList;

public interface CompanyListContract {

    /**
     * showStatus is not declared here. It comes through StatusView.
     */
    interface CompanyListView extends StatusView {
        void showCompanies(ArrayList<CompanyInformation> companies);
    }
}
