/*
 * Declares the callbacks the prepare-order screen receives: the accountant and company data, and
 * the list of optional services with their prices.
 */
package com.prilenex.android.enterprise.business.order;

import com.prilenex.android.enterprise.business.entity.PrepareInformation;
import com.prilenex.android.enterprise.business.entity.ServiceCostInformation;
import com.prilenex.android.framework.core.BaseView;

import java.util.ArrayList;

public interface PrepareOrderContract {

    interface PrepareOrderView extends BaseView {

        void onPrepareInfo(PrepareInformation information);

        void onServiceCosts(ArrayList<ServiceCostInformation> serviceCosts);

    }
}
