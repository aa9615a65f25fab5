/*
 * Declares the callbacks MyServicePresenter uses to drive the service list: switch the view state,
 * replace or append rows, and stop the refresh spinner.
 */
package com.prilenex.android.enterprise.business.myService;

import com.prilenex.android.enterprise.business.entity.serviceData.ServiceData;
import com.prilenex.android.framework.core.BaseView;

import java.util.ArrayList;

public interface MyServiceContract {
    interface MyServiceView extends BaseView {
        void showServices(ArrayList<ServiceData> list);
        void showState(int state);
        void appendServices(ArrayList<ServiceData> list);
        void hideRefresh();
    }
}
