/*
 * Callbacks an order-detail presenter uses to hand loaded detail data to its view and to report a
 * successful payment or cancellation.
 */
package com.prilenex.android.enterprise.business.order.detail;

import com.prilenex.android.enterprise.business.entity.newOrder.OrderDetailAllData;
import com.prilenex.android.framework.core.BaseView;

public interface OrderDetailContract {

    interface OrderDetailView extends BaseView {

        void showOrderDetail(OrderDetailAllData data);
        void onPaySuccess();
        void onCancelSuccess();
    }

}
