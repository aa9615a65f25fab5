/*
 * Fetches pages of orders from the "getOrders" order endpoint and drives an OrderListView with the
 * reply. All three public methods build the same ten-item request. They differ in the lastId they
 * send and in how the reply reaches the view: loadOrders shows a loading status first and replaces
 * the list, refreshOrders replaces it, and loadMoreOrders appends to it. Each reply ends in one
 * status: content; empty when the server code is non-zero or a first page has no rows; or network
 * when the request fails. refreshOrders and loadMoreOrders call finishLoading first in every
 * callback, so the view's loading indicator stops whatever the outcome.
 */
package com.prilenex.android.enterprise.business.order;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.business.entity.newOrder.OrderListData;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderListPresenter extends BasePresenter<OrderContract.OrderListView>{

    public OrderListPresenter(Context context, OrderContract.OrderListView view) {
        super(context, view);
    }

    /**
     * Initial load: the loading status is set before the request goes out, and lastId is sent
     * empty, while loadMoreOrders sends the caller's value.
     */
    public void loadOrders(){
        getView().showStatus(FullRelativeLayout.STATE_LOADING);
        AppRequest request = new AppRequest();
        HashMap<String,String> values = new HashMap<>();
        values.put("lastId","");
        // The page size travels as the text "10" because every param in this map is a String.
        values.put("count","10");
        request.setParams(values);
        request.setUrl(UrlConfig.buildAppUrl("?invoke=order&method=getOrders"));
        request(0, request, new TypedCallback<ArrayList<OrderListData>>(new TypeToken<List<OrderListData>>(){}.getType()) {

            @Override
            public void onSuccess(int code, String message, ArrayList<OrderListData> data) {
                // A non-zero code counts as no data and shows the empty status; only onFailure
                // leads to the network status.
                if(code == 0){
                    if(data == null || data.size() == 0){
                        getView().showStatus(FullRelativeLayout.STATE_EMPTY);
                    }else{
                        getView().showStatus(FullRelativeLayout.STATE_CONTENT);
                        getView().showOrders(data);
                    }
                }else{
                    getView().showStatus(FullRelativeLayout.STATE_EMPTY);
                }
            }

            @Override
            public void onFailure(int code, Throwable e) {
                getView().showStatus(FullRelativeLayout.STATE_NETWORK);
            }
        });
    }

    /**
     * Sends the same empty-lastId request as loadOrders but does not switch to the loading status;
     * each callback ends the view's loading through finishLoading before setting a status.
     */
    public void refreshOrders(String lastId){
        AppRequest request = new AppRequest();
        HashMap<String,String> values = new HashMap<>();
        values.put("lastId","");
        values.put("count","10");
        request.setParams(values);
        request.setUrl(UrlConfig.buildAppUrl("?invoke=order&method=getOrders"));
        request(0, request, new TypedCallback<ArrayList<OrderListData>>(new TypeToken<ArrayList<OrderListData>>(){}.getType()) {

            @Override
            public void onSuccess(int code, String message, ArrayList<OrderListData> data) {
                getView().finishLoading();
                if(code == 0){
                    if(data == null || data.size() == 0){
                        getView().showStatus(FullRelativeLayout.STATE_EMPTY);
                    }else{
                        getView().showStatus(FullRelativeLayout.STATE_CONTENT);
                        getView().showOrders(data);
                    }
                }else{
                    getView().showStatus(FullRelativeLayout.STATE_EMPTY);
                }
            }

            @Override
            public void onFailure(int code, Throwable e) {
                getView().finishLoading();
                getView().showStatus(FullRelativeLayout.STATE_NETWORK);
            }
        });
    }

    /**
     * Requests the page after the given lastId and hands it to appendOrders; unlike an empty page,
     * a non-zero code switches to the empty status instead of keeping the content status.
     */
    public void loadMoreOrders(String lastId){
        AppRequest request = new AppRequest();
        HashMap<String,String> values = new HashMap<>();
        values.put("lastId",lastId);
        values.put("count","10");
        request.setParams(values);
        request.setUrl(UrlConfig.buildAppUrl("?invoke=order&method=getOrders"));
        request(0, request, new TypedCallback<ArrayList<OrderListData>>(new TypeToken<ArrayList<OrderListData>>(){}.getType()) {

            @Override
            public void onSuccess(int code, String message, ArrayList<OrderListData> data) {
                getView().finishLoading();
                if(code == 0){
                    // An empty next page keeps the rows already loaded on screen.
                    if(data == null || data.size() == 0){
                        getView().showStatus(FullRelativeLayout.STATE_CONTENT);
                    }else{
                        getView().showStatus(FullRelativeLayout.STATE_CONTENT);
                        getView().appendOrders(data);
                    }
                }else{
                    getView().showStatus(FullRelativeLayout.STATE_EMPTY);
                }
            }

            @Override
            public void onFailure(int code, Throwable e) {
                getView().finishLoading();
                getView().showStatus(FullRelativeLayout.STATE_NETWORK);
            }
        });
    }
}
