/*
 * Makes the network calls for the same-city express screen and turns their replies into view
 * updates. loadExpressDefault moves the layout to loading and then to content, empty or network.
 * calculateExpress never changes the layout and delivers either a new quote or a toast.
 * getHttpCallback supplies the payment reply handler that the PayPresenter base class asks for.
 * The pay-failure and order-data hooks are empty here.
 */
package com.prilenex.android.enterprise.business.send;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.FastSendData;
import com.prilenex.android.enterprise.business.presenter.PayPresenter;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.http.ResultCallback;
import com.prilenex.android.framework.core.http.TypedCallback;
import com.prilenex.android.pay.channel.PayCallback;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.util.HashMap;

public class FastSendPresenter extends PayPresenter<FastSendContract.FastSendView> implements PayCallback {
    public FastSendPresenter(Context context, FastSendContract.FastSendView view) {
        super(context, view);
    }

    /**
     * Empty: a failed payment makes no view update from this class.
     */
    @Override
    protected void onPayFailed() {
    }

    @Override
    protected void onOrderData(String value) {

    }

    /**
     * Code 0 with status 0 shows content and fills the form, toasting errMsg first if present.
     * Code 0 with any other status shows the empty view. Any other code keeps the content view
     * with a server-error toast. A transport failure shows the network view, whose tap calls this
     * again.
     */
    public void loadExpressDefault(String orderId, String issOrderNum) {
        getView().showState(FullRelativeLayout.STATE_LOADING);
        AppRequest request = new AppRequest();
        HashMap<String, String> para = new HashMap<>();
        para.put("orderId", orderId);
        para.put("issOrderNum", issOrderNum);
        request.setParams(para);
        request.setUrl(UrlConfig.buildAppUrl("?invoke=order&method=getExpressDefaultData"));
        request(0, request, new TypedCallback<FastSendData>(new TypeToken<FastSendData>() {
        }.getType()) {
            @Override
            public void onSuccess(int code, String message, FastSendData item) {
                if (code == 0) {
                    if (item.getStatus() == 0) {
                        // A status-0 reply can still carry a message; it is shown without blocking
                        // the form.
                        if (!TextUtils.isEmpty(item.getErrMsg())) {
                            getView().showToast(item.getErrMsg());
                        }
                        getView().showState(FullRelativeLayout.STATE_CONTENT);
                        getView().showSendData(item);
                    } else {
                        getView().showState(FullRelativeLayout.STATE_EMPTY);
                    }
                } else {
                    getView().showState(FullRelativeLayout.STATE_CONTENT);
                    getView().showToastRes(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(int errorCode, Throwable e) {
                getView().showToastRes(R.string.toast_network_error);
                getView().showState(FullRelativeLayout.STATE_NETWORK);
            }
        });
    }

    /**
     * Does not change the layout state, so the form stays usable while a quote is pending. On
     * error only a toast appears, and the view has no quote to pay with.
     */
    public void calculateExpress(HashMap<String, String> params) {
        AppRequest request = new AppRequest();
        request.setParams(params);
        request.setUrl(UrlConfig.buildAppUrl("?invoke=order&method=calculateOrderExpress"));
        request(0, request, new TypedCallback<FastSendData>(new TypeToken<FastSendData>() {
        }.getType()) {

            @Override
            public void onSuccess(int code, String message, FastSendData item) {
                // Only code 0 stores a quote; otherwise amount stays 0 from onActivityResult and
                // paying remains blocked until another address pick succeeds.
                if (code == 0) {
                    getView().showCalculation(item);
                } else {
                    getView().showToastRes(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(int errorCode, Throwable e) {
                getView().showToastRes(R.string.toast_network_error);
            }
        });
    }

    /**
     * dismissLoading runs first in both outcomes. On code 0 the view finishes before the success
     * toast is posted, and any other code only shows a server-error toast.
     */
    @Override
    protected ResultCallback<Object> getHttpCallback() {
        return new TypedCallback<Object>() {
            @Override
            public void onSuccess(int code, String message, Object item) {
                getView().dismissLoading();
                if (code == 0) {
                    getView().onPaySuccess();
                    getView().showToastRes(R.string.toast_pay_success);
                } else {
                    getView().showToastRes(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(int errorCode, Throwable e) {
                getView().dismissLoading();
                getView().showToastRes(R.string.toast_network_error);
            }
        };
    }
}
