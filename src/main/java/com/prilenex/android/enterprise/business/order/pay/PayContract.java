/*
 * Declares the two callbacks OrderPayPresenter needs beyond BaseView: show an existing order and
 * close the order screens.
 */
package com.prilenex.android.enterprise.business.order.pay;

import com.prilenex.android.framework.core.BaseView;

interface PayContract {
    interface PayView extends BaseView {
        void showOrderExists(String orderData);
        void closeOrderFlow();
    }
}
