package com.prilenex.android.enterprise.business.main;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.MainListData;
import com.prilenex.android.enterprise.business.entity.NewPrepareAccountData;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class MainPresenter extends BasePresenter<MainContract.MainView> {

    public static String pageSize = "10";

    public MainPresenter(Context context, MainContract.MainView view) {
        super(context, view);
    }

    /**
     * Full load that switches to progress state 2 first. Status 0 with items shows state 3 and the
     * list, and status 0 with a null or empty list shows state 0. Status 1 ends the session
     * through showLoginExpired. Any other status shows a toast and state 0, and a network failure shows
     * a toast and state 1.
     */
    public void loadMessages() {
        getView().showState(FullRelativeLayout.STATE_LOADING);
        AppRequest request = new AppRequest();
        HashMap<String, String> data = new HashMap<>();

        String url = UrlConfig.buildAppUrl("?invoke=message&method=getBusinessMessages");
        request.setParams(data);
        request.setUrl(url);
        request(0, request, new TypedCallback<ArrayList<MainListData>>(
                new TypeToken<ArrayList<MainListData>>() {}.getType()) {
            @Override
            public void onSuccess(int status, String msg, ArrayList<MainListData> mainListDatas) {
                if (status == 0) {
                    if (mainListDatas == null || mainListDatas.size() == 0) {
                        getView().showState(FullRelativeLayout.STATE_EMPTY);
                    } else {
                        // State 3 is set before the list is handed to the view.
                        getView().showState(FullRelativeLayout.STATE_CONTENT);
                        getView().showListData(mainListDatas);
                    }
                } else if (status == 1) {
                    // Status 1 gets the has_login toast, then showLoginExpired logs out and leaves the
                    // screen.
                    getView().showState(FullRelativeLayout.STATE_CONTENT);
                    getView().showToastRes(R.string.has_login);
                    getView().showLoginExpired();
                } else {
                    getView().showToastRes(R.string.toast_server_error);
                    getView().showState(FullRelativeLayout.STATE_EMPTY);
                }
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                getView().showToastRes(R.string.toast_network_error);
                getView().showState(FullRelativeLayout.STATE_NETWORK);
            }
        });
    }

    /**
     * Sends the same request as loadMessages, but without the progress state and without a status
     * 1 branch. A status 1 reply lands in the server-error path. hideRefresh runs last in both
     * callbacks so the refresh spinner always stops.
     */
    public void refreshMessages(String time) {
        AppRequest request = new AppRequest();
        HashMap<String, String> data = new HashMap<>();

        String url = UrlConfig.buildAppUrl("?invoke=message&method=getBusinessMessages");
        request.setParams(data);
        request.setUrl(url);
        request(0, request, new TypedCallback<ArrayList<MainListData>>(
                new TypeToken<ArrayList<MainListData>>() {}.getType()) {
            @Override
            public void onSuccess(int status, String msg, ArrayList<MainListData> mainListDatas) {
                if (status == 0) {
                    if (mainListDatas == null || mainListDatas.size() == 0) {
                        getView().showState(FullRelativeLayout.STATE_EMPTY);
                    } else {
                        getView().showState(FullRelativeLayout.STATE_CONTENT);
                        getView().showListData(mainListDatas);
                    }
                } else {
                    getView().showToastRes(R.string.toast_server_error);
                    getView().showState(FullRelativeLayout.STATE_EMPTY);
                }
                getView().hideRefresh();
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                getView().showToastRes(R.string.toast_network_error);
                getView().showState(FullRelativeLayout.STATE_NETWORK);
                getView().hideRefresh();
            }
        });
    }

    /**
     * Fetches accounts before ordering. A null or empty list shows toast_account and calls showNoAccounts,
     * which opens NewAccountActivity, while a non-empty list goes to showPrepareAccounts. Errors
     * only show a toast and never change the view state.
     */
    public void loadAccounts() {
        AppRequest request = new AppRequest();
        request.setUrl(UrlConfig.buildAppUrl("?invoke=accountant&method=getAttAcc"));
        request(0, request, new TypedCallback<ArrayList<NewPrepareAccountData>>(
                new TypeToken<ArrayList<NewPrepareAccountData>>() {}.getType()) {
            @Override
            public void onSuccess(int status, String msg, ArrayList<NewPrepareAccountData> newPrepareAccountDatas) {
                if (status == 0) {
                    if (newPrepareAccountDatas == null || newPrepareAccountDatas.size() == 0) {
                        getView().showToastRes(R.string.toast_account);
                        getView().showNoAccounts();
                    } else {
                        getView().showPrepareAccounts(newPrepareAccountDatas);
                    }
                } else {
                    getView().showToastRes(R.string.toast_server_error);
                }
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                getView().showToastRes(R.string.toast_network_error);
            }
        });
    }
}
