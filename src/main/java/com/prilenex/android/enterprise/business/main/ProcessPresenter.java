/*
 * Loads a message's process entries from getBusinessContentList and wraps each TemplateData in a
 * ProcessDataAdapter built with the presenter's context. loadLatest fetches the first page using
 * the view's message id and an empty lastId, then replaces the list and drives the state layout.
 * loadMore sends a message id and lastId from its caller and appends the results. Both requests
 * ask for 10 items at a time.
 */
package com.prilenex.android.enterprise.business.main;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.process.ProcessDataAdapter;
import com.prilenex.android.enterprise.business.entity.process.TemplateData;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProcessPresenter extends BasePresenter<ProcessContract.ProcessView> {

    public ProcessPresenter(Context context, ProcessContract.ProcessView view) {
        super(context, view);
    }

    /**
     * Shows the loading state first. None of its paths call hideLoading, unlike loadMore. Status 0
     * with items fills the list, status 0 with no items shows the empty state, any other status
     * shows a toast and the empty state, and a failure shows the network state.
     */
    public void loadLatest() {
        getView().showState(FullRelativeLayout.STATE_LOADING);
        AppRequest request = new AppRequest();
        HashMap<String, String> data = new HashMap<>();
        data.put("messageId", getView().getMessageId());
        data.put("lastId", "");
        data.put("count", "10");
        String url = UrlConfig.buildAppUrl("?invoke=message&method=getBusinessContentList");
        request.setParams(data);
        request.setUrl(url);
        request(0, request, new TypedCallback<ArrayList<TemplateData>>
                (new TypeToken<ArrayList<TemplateData>>() {
        }.getType()) {

            @Override
            public void onSuccess(int status, String msg, ArrayList<TemplateData> data) {
                if (status == 0) {
                    if (data == null || data.size() == 0) {
                        getView().showState(FullRelativeLayout.STATE_EMPTY);
                    } else {
                        List<ProcessDataAdapter> processList = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            processList.add(new ProcessDataAdapter(data.get(i), getContext()));
                        }
                        getView().showProcessList(processList);
                        // The list reaches the view before the content state is switched on, so
                        // the content is already filled when it appears.
                        getView().showState(FullRelativeLayout.STATE_CONTENT);
                    }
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
     * Never shows the loading state. Its result goes through the load-more indicator instead, and
     * hideLoading ends each outcome.
     */
    public void loadMore(String messageId, String lastId, Context context) {
        AppRequest request = new AppRequest();
        HashMap<String, String> data = new HashMap<>();
        data.put("messageId", messageId);
        data.put("lastId", lastId);
        data.put("count", "10");
        request.setParams(data);
        request.setUrl(UrlConfig.buildAppUrl("?invoke=message&method=getBusinessContentList"));
        request(0, request, new TypedCallback<ArrayList<TemplateData>>
                (new TypeToken<ArrayList<TemplateData>>() {
                }.getType()) {
            @Override
            public void onSuccess(int status, String msg, ArrayList<TemplateData> data) {
                if (status == 0) {
                    // An empty or null page shows a no-more-data toast and returns right after
                    // hideLoading, so the trailing hideLoading call is skipped and it still runs
                    // once.
                    if (data == null || data.size() == 0) {
                        getView().showToast("没有更多数据");
                        getView().hideLoading();
                        return;
                    } else {
                        List<ProcessDataAdapter> processList = new ArrayList<>();
                        for (TemplateData item : data) {
                            // Items are built with getContext() from the presenter, not with the
                            // context argument.
                            processList.add(new ProcessDataAdapter(item, getContext()));
                        }
                        getView().appendProcessList(processList);
                    }
                } else {
                    getView().showToastRes(R.string.toast_server_error);
                    // A server error here switches the whole screen to the empty state, even when
                    // earlier pages are already shown.
                    getView().showState(FullRelativeLayout.STATE_EMPTY);
                }
                getView().hideLoading();
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                // A failure switches to the network state before the toast and still ends the
                // load-more indicator.
                getView().showState(FullRelativeLayout.STATE_NETWORK);
                getView().showToastRes(R.string.toast_network_error);
                getView().hideLoading();
            }
        });
    }
}
