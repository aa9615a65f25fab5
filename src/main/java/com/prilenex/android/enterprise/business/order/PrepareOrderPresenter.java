/*
 * Fetches the data for an order-preparation screen through a chain of two requests. getInstance
 * starts the chain, and its first converter issues the service-item request. The second converter
 * receives that response, converts its data into service costs, passes them to the view, and
 * returns the request for the last order's information. execute attaches the final typed callback,
 * so the prepare info reaches the view only after the costs have been delivered. A server or
 * network failure is reported with a toast.
 */
package com.prilenex.android.enterprise.business.order;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.PrepareInformation;
import com.prilenex.android.enterprise.business.entity.ServiceCostInformation;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.Response;
import com.prilenex.android.framework.core.http.TypedCallback;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;

public class PrepareOrderPresenter extends BasePresenter<PrepareOrderContract.PrepareOrderView> {

    public PrepareOrderPresenter(Context context, PrepareOrderContract.PrepareOrderView view) {
        super(context, view);
    }

    public void loadPrepareData() {
        getInstance().then(new ResponseConverter() {
            @Override
            public Observable<String> convertResponse(BasePresenter presenter, Response response) {
                AppRequest request = new AppRequest();
                HashMap<String, String> params = new HashMap<>();
                request.setUrl(UrlConfig.buildAppUrl("?invoke=serviceItem&method=getServiceItemList"));
                request.setParams(params);
                return createObservable(0, request);
            }
        }).then(new ResponseConverter() {
            @Override
            public Observable<String> convertResponse(BasePresenter presenter, Response response) {
                // The response data arrives as an untyped object, so it is serialized back to JSON
                // and parsed again with the list TypeToken to get typed ServiceCostInformation
                // elements.
                ArrayList<ServiceCostInformation> costs = getGson().fromJson(getGson().toJson(response.getData())
                        , new TypeToken<ArrayList<ServiceCostInformation>>(){}.getType());
                getView().onServiceCosts(costs);

                AppRequest request = new AppRequest();
                request.setUrl(UrlConfig.buildAppUrl("?method=getLastTimeOrderInfo&invoke=order"));
                return createObservable(0, request);
            }
        }).execute(new TypedCallback<PrepareInformation>(new TypeToken<PrepareInformation>(){}.getType()) {
            @Override
            public void onSuccess(int code, String msg, PrepareInformation data) {
                // Only code 0 delivers the prepare info; any other code shows the server-error
                // toast, and onFailure shows the network-error toast.
                if(code == 0)
                {
                    getView().onPrepareInfo(data);
                }else{
                    getView().showToastRes(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(int httpStatusCode, Throwable error) {
                getView().showToastRes(R.string.toast_network_error);
            }
        });
    }
}
