/*
 * Declares the callbacks an order list screen implements: showing a full list, appending a further
 * page and stopping its loading indicator, on top of the StatusView status switching.
 */
package com.prilenex.android.enterprise.business.order;

import com.prilenex.android.enterprise.business.StatusView;
import com.prilenex.android.enterprise.business.entity.newOrder.OrderListData;

import java.util.ArrayList;

public interface OrderContract {

    interface OrderListView extends StatusView {

        void showOrders(ArrayList<OrderListData> datas);

        void appendOrders(ArrayList<OrderListData> datas);

        void finishLoading();
    }
}
