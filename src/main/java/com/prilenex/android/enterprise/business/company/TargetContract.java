package com.prilenex.android.enterprise.business.company;

import com.prilenex.android.enterprise.business.PayView;
import com.prilenex.android.enterprise.business.entity.CompanyNormalData;

import java.util.ArrayList;

public interface TargetContract {

    /**
     * Gets showStatus from PayView and adds delivery of the fetched target options.
     */
    interface TargetView extends PayView {

        void showTargets(ArrayList<CompanyNormalData> datas);

    }

}
