/*
 * Fetches the user's service orders in pages of ten from the getServices endpoint and passes the
 * results to a MyServiceView. loadServices shows the loading state first and toasts on a server
 * error. refreshServices reloads the first page behind the pull spinner. loadMoreServices asks for
 * the rows after a given order id and appends them. Each success callback checks for statusCode 0
 * before using the data, and each refresh and load-more callback calls hideRefresh first, so the
 * spinner stops whatever the result.
 */
package com.prilenex.android.enterprise.business.myService;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.serviceData.ServiceData;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class MyServicePresenter extends BasePresenter<MyServiceContract.MyServiceView> {

    public MyServicePresenter(Context context, MyServiceContract.MyServiceView view) {
        super(context, view);
    }
    // view states: 0 empty, 1 no network, 2 progress, 3 content
    public void loadServices(){
        // The loading state is set before the request goes out, so the view's state layouts must
        // already be in place when this runs.
        getView().showState(FullRelativeLayout.STATE_LOADING);
        AppRequest appRequest = new AppRequest();
        HashMap<String, String> params = new HashMap<>();
        // lastId 0 with count 10 asks for the first page. The activity's paging check relies on
        // this page size of 10.
        params.put("lastId", "0");
        params.put("count", "10");
        appRequest.setParams(params);
        appRequest.setUrl(UrlConfig.buildAppUrl("?invoke=service&method=getServices"));
        // The TypeToken carries the generic ArrayList<ServiceData> type so that the callback
        // receives typed rows.
        request(0, appRequest, new TypedCallback<ArrayList<ServiceData>>(new TypeToken<ArrayList<ServiceData>>(){}.getType()) {
            @Override
            public void onSuccess(int statusCode, String statusMessage, ArrayList<ServiceData> data) {
                if (statusCode == 0) {
                    // A null or empty first page shows the empty view instead of the list.
                    if (data == null || data.size() == 0) {
                        getView().showState(FullRelativeLayout.STATE_EMPTY);

                    } else {
                        getView().showState(FullRelativeLayout.STATE_CONTENT);
                        getView().showServices(data);
                    }
                } else {
                    getView().showToastRes(R.string.toast_server_error);
                    getView().showState(FullRelativeLayout.STATE_EMPTY);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e) {
                // A request that fails outright shows the no-network view.
                getView().showState(FullRelativeLayout.STATE_NETWORK);
            }
        });
    }
    public void refreshServices(String lastId){
        AppRequest appRequest = new AppRequest();
        HashMap<String, String> params = new HashMap<>();
        params.put("lastId", "0");
        params.put("count", "10");
        appRequest.setParams(params);
        appRequest.setUrl(UrlConfig.buildAppUrl("?invoke=service&method=getServices"));
        request(0, appRequest, new TypedCallback<ArrayList<ServiceData>>(new TypeToken<ArrayList<ServiceData>>(){}.getType()) {
            @Override
            public void onSuccess(int statusCode, String statusMessage, ArrayList<ServiceData> data) {
                // Stopped before any branch so that the pull spinner ends on every success
                // outcome.
                getView().hideRefresh();
                if (statusCode == 0) {
                    if (data == null || data.size() == 0) {
                        getView().showState(FullRelativeLayout.STATE_EMPTY);

                    } else {
                        getView().showState(FullRelativeLayout.STATE_CONTENT);
                        getView().showServices(data);
                    }
                } else {
                    // Unlike loadServices, a non-zero status here shows the empty view without a
                    // toast.
                    getView().showState(FullRelativeLayout.STATE_EMPTY);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e) {
                getView().hideRefresh();
                getView().showState(FullRelativeLayout.STATE_NETWORK);
            }
        });
    }
    public void loadMoreServices(String lastId){
        AppRequest appRequest = new AppRequest();
        HashMap<String, String> params = new HashMap<>();
        // The page continues after the given order id, which the activity takes from its last row.
        params.put("lastId", lastId);
        params.put("count", "10");
        appRequest.setParams(params);
        appRequest.setUrl(UrlConfig.buildAppUrl("?invoke=service&method=getServices"));
        request(0, appRequest, new TypedCallback<ArrayList<ServiceData>>(new TypeToken<ArrayList<ServiceData>>(){}.getType()) {
            @Override
            public void onSuccess(int statusCode, String statusMessage, ArrayList<ServiceData> data) {
                getView().hideRefresh();
                if (statusCode == 0) {
                    if (data == null || data.size() == 0) {
                        // An empty page adds nothing and keeps the content view with the rows
                        // already shown.
                        getView().showState(FullRelativeLayout.STATE_CONTENT);

                    } else {
                        getView().showState(FullRelativeLayout.STATE_CONTENT);
                        getView().appendServices(data);
                    }
                } else {
                    getView().showState(FullRelativeLayout.STATE_EMPTY);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e) {
                getView().hideRefresh();
                // A failed load-more replaces the shown rows with the no-network view.
                getView().showState(FullRelativeLayout.STATE_NETWORK);
            }
        });
    }
}
