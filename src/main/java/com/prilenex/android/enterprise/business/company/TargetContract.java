package com.prilenex.android.enterprise.business.company;

import com.prilenex.android.enterprise.business.StatusView;
import com.prilenex.android.enterprise.business.entity.CompanyNormalData;

import java.util.ArrayList;

public interface TargetContract {

    /**
     * Gets showStatus from StatusView and adds delivery of the fetched target options.
     */
    interface TargetView extends StatusView {

        void showTargets(ArrayList<CompanyNormalData> datas);

    }

}
