/*
 * Looks up accounts by phone number and steers an AccountListView through its status layout before
 * handing it the result. The method fills a parameter map, builds the app URL and passes both to
 * the inherited request call. Its TypedCallback maps the outcome onto FullRelativeLayout state
 * constants. Which screen the view shows therefore depends only on the status code and on whether
 * data arrived.
 */
package com.prilenex.android.enterprise.business.account;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.business.account.AccountListContract.AccountListView;
import com.prilenex.android.enterprise.business.entity.AccountSelectInformation;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountListPresenter extends BasePresenter<AccountListView> {

    public AccountListPresenter(Context context, AccountListView view) {
        super(context, view);
    }

    /**
     * Sets status 2 before the request. A zero status with null data sets status 0. A zero status
     * with any list, even an empty one, sets status 3 and then passes the list on. A non-zero
     * status or a failed request sets 1.
     */
    public void loadAccountsByPhone(String phone) {
        getView().showStatus(FullRelativeLayout.STATE_LOADING);
        AppRequest request = new AppRequest();
        HashMap<String, String> params = new HashMap<>();
        // The phone number travels under the generic key "param" rather than a phone-specific
        // name.
        params.put("param", phone);
        request.setUrl(UrlConfig.buildAppUrl("?method=findAccByPhone&invoke=accountant"));
        request.setParams(params);
        request(0, request, new TypedCallback<ArrayList<AccountSelectInformation>>(
                new TypeToken<ArrayList<AccountSelectInformation>>(){}.getType()
                ) {

            // The content state is set before the list is handed over, so the list arrives in a
            // layout already switched to content.
            @Override
            public void onSuccess(int statusCode, String message, ArrayList<AccountSelectInformation> data) {
                if (statusCode == 0) {
                    if (data == null) {
                        getView().showStatus(FullRelativeLayout.STATE_EMPTY);
                    } else {
                        getView().showStatus(FullRelativeLayout.STATE_CONTENT);
                        getView().showAccountList(data);
                    }
                } else {
                    getView().showStatus(FullRelativeLayout.STATE_NETWORK);
                }
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                getView().showStatus(FullRelativeLayout.STATE_NETWORK);
            }
        });
    }
}
