/*
 * Loads, cancels and pays for a single order, reporting each outcome to the order-detail view. It
 * extends PayPresenter and supplies the hooks that base class calls: a payment-failure handler, an
 * order-data handler and the HTTP callback for the payment step. Loading and payment results
 * dismiss the loading indicator, while cancelling never shows one. Code 0 goes to the view's
 * success callbacks, other codes to a server-error or cancel-failed toast, and transport failures
 * to a network-error toast.
 */
package com.prilenex.android.enterprise.business.order.detail;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.newOrder.OrderDetailAllData;
import com.prilenex.android.enterprise.business.presenter.PayPresenter;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.framework.core.http.ResultCallback;
import com.prilenex.android.framework.core.http.TypedCallback;

import java.util.HashMap;

public class OrderDetailPresenter extends PayPresenter<OrderDetailContract.OrderDetailView> {

    public OrderDetailPresenter(Context context, OrderDetailContract.OrderDetailView view) {
        super(context, view);
    }

    @Override
    protected void onPayFailed() {
        getView().showToastRes(R.string.toast_server_error);
    }

    /**
     * Any order data passed to this hook gets the server-error toast; the string itself is not
     * read.
     */
    @Override
    protected void onOrderData(String data) {
        getView().showToastRes(R.string.toast_server_error);
    }

    @Override
    protected ResultCallback<Object> getHttpCallback() {
        // The payment callback dismisses the loading indicator before branching, and code 0 calls
        // onPaySuccess, which the activity uses to close the page.
        return new TypedCallback<Object>() {

            @Override
            public void onSuccess(int code, String msg, Object data) {
                getView().dismissLoading();
                if(code == 0)
                {
                    getView().onPaySuccess();
                }else{
                    getView().showToastRes(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(int httpStatusCode, Throwable error) {
                getView().dismissLoading();
                getView().showToastRes(R.string.toast_network_error);
            }
        };
    }

    public void loadOrderDetail(String orderId)
    {
        getView().showLoading(R.drawable.progress_status_loading, "获取订单详情");

        AppRequest request = new AppRequest();
        HashMap<String, String> params = new HashMap<String, String>();
        // The order id goes into the orderId parameter; a null id is stored in the map as is.
        params.put("orderId", orderId);
        request.setParams(params);
        request.setUrl(UrlConfig.buildAppUrl("?invoke=order&method=getOrderDetail"));

        request(0, request, new TypedCallback<OrderDetailAllData>(new TypeToken<OrderDetailAllData>(){}.getType()) {
            @Override
            public void onSuccess(int code, String msg, OrderDetailAllData data) {
                // dismissLoading runs on both success and failure, so the indicator opened at the
                // start of this method is closed in every outcome.
                getView().dismissLoading();
                if(code == 0) {
                    getView().showOrderDetail(data);
                }else{
                    getView().showToastRes(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(int httpStatusCode, Throwable error) {
                getView().dismissLoading();
                getView().showToastRes(R.string.toast_network_error);
            }
        });
    }

    public void cancelOrder(String orderId)
    {
        AppRequest request = new AppRequest();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        request.setParams(params);
        request.setUrl(UrlConfig.buildAppUrl("?invoke=order&method=deleteOrder"));
        // The callback is built without a TypeToken and ignores the data; only the code chooses
        // between onCancelSuccess and the cancel-failed toast.
        request(0, request, new TypedCallback<Object>() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                if(code == 0) {
                    getView().onCancelSuccess();
                }else{
                    getView().showToastRes(R.string.cancel_order_failed);
                }}

            @Override
            public void onFailure(int httpStatusCode, Throwable error) {
                getView().showToastRes(R.string.toast_network_error);
            }
        });
    }
}
