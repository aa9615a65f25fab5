/*
 * Fetches one month's tax rows and reports the outcome to a FinancialView. loadTaxData sends the
 * month as a parameter to the corporateEarnings endpoint and parses the reply as a list of
 * FinancialData through a Gson TypeToken. A status of 0 with rows shows the content and passes the
 * list on, and a status of 0 with no rows shows the empty state. Any other status shows a server
 * error toast and the empty state, and a failed request shows a network toast and the no-network
 * state.
 */
package com.prilenex.android.enterprise.business.financial;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.FinancialData;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class FinancialPresenter extends BasePresenter<FinancialContract.FinancialView> {

    public FinancialPresenter(Context context, FinancialContract.FinancialView view) {
        super(context, view);
    }

    public void loadTaxData(String month) {
        AppRequest request = new AppRequest();
        HashMap<String, String> params = new HashMap<>();
        params.put("month", month);
        request.setParams(params);
        request.setUrl(UrlConfig.buildAppUrl("?invoke=company&method=corporateEarnings"));
        // 为TypedCallback传递传递类型
        Type type = new TypeToken<ArrayList<FinancialData>>() {
        }.getType();
        // view states: 0 empty, 1 no network, 3 content
        request(0, request, new TypedCallback<ArrayList<FinancialData>>(type) {
            @Override
            public void onSuccess(int statusCode, String responseString, ArrayList<FinancialData> financialDatas) {
                // Only statusCode 0 counts as success; any other value is handled as a server
                // error.
                if (statusCode == 0) {
                    if (financialDatas.size() == 0) {
                        getView().setState(FullRelativeLayout.STATE_EMPTY);
                    } else {
                        // The state is set to content before the rows are handed over, so the list
                        // becomes visible and is then filled.
                        getView().setState(FullRelativeLayout.STATE_CONTENT);
                        getView().showFinancialData(financialDatas);
                    }
                } else {
                    getView().showToastRes(R.string.toast_server_error);
                    getView().setState(FullRelativeLayout.STATE_EMPTY);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                getView().showToastRes(R.string.toast_network_error);
                getView().setState(FullRelativeLayout.STATE_NETWORK);
            }
        });
    }
}
