/*
 * Connects PayPresenter's order outcomes to this screen's view. A failed order creation shows a
 * toast, and existing order data opens the view's dialog. On the HTTP result, code 0 closes the
 * order flow and shows a success toast, any other code shows a server error, and a transport
 * failure shows a network error. The loading indicator is dismissed on each of these HTTP paths.
 */
package com.prilenex.android.enterprise.business.order.pay;

import android.content.Context;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.presenter.PayPresenter;
import com.prilenex.android.framework.core.http.ResultCallback;
import com.prilenex.android.framework.core.http.TypedCallback;
import com.prilenex.android.pay.channel.PayCallback;

public class OrderPayPresenter extends PayPresenter<PayContract.PayView> implements PayCallback {

    public OrderPayPresenter(Context context, PayContract.PayView view) {
        super(context, view);
    }

    @Override
    protected void onPayFailed() {
        getView().showToastRes(R.string.create_order_failed);
    }

    @Override
    protected void onOrderData(String orderData) {
        getView().showOrderExists(orderData);
        getView().dismissLoading();
    }

    @Override
    protected ResultCallback<Object> getHttpCallback() {
        return new TypedCallback<Object>() {
            @Override
            public void onResult(int resultCode, String message, Object orderData) {
                getView().dismissLoading();
                if (resultCode == 0) {
                    // The order screens are closed before the success toast is shown.
                    getView().closeOrderFlow();
                    getView().showToastRes(R.string.toast_pay_success);
                } else {
                    getView().showToastRes(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                getView().dismissLoading();
                getView().showToastRes(R.string.toast_network_error);
            }

        };
    }
}
