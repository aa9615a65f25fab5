/*
 * Loads one account's details and sends an attach request for it, reporting results to an
 * AccountDetailView. Both methods build an AppRequest from a parameter map and an app URL, then
 * pass it to the inherited request call with an anonymous TypedCallback; its onSuccess or
 * onFailure drives the view. The detail load shows a loading indicator that either callback
 * removes. If the request itself fails, the detail load falls back to the network status screen.
 */
package com.prilenex.android.enterprise.business.account;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.account.AccountDetailContract.AccountDetailView;
import com.prilenex.android.enterprise.business.entity.AccountSelectInformation;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.util.HashMap;

public class AccountDetailPresenter extends BasePresenter<AccountDetailView> {

    public AccountDetailPresenter(Context context, AccountDetailView view) {
        super(context, view);
    }

    /**
     * Only a zero status with non-null data reaches showAccount; any other successful response
     * just removes the loading indicator and leaves the screen as it was.
     */
    public void loadAccountDetail(String accountID) {
        getView().showLoading(R.drawable.progress_status_loading, "获取会计师详情");
        AppRequest request = new AppRequest();
        HashMap<String, String> params = new HashMap<>();
        params.put("accid", accountID);
        request.setParams(params);
        request.setUrl(UrlConfig.buildAppUrl("?method=getAccInfo&invoke=accountant"));
        // The TypeToken carries the full generic type, so the response can be parsed into an
        // AccountSelectInformation.
        request(0, request, new TypedCallback<AccountSelectInformation>(
                new TypeToken<AccountSelectInformation>() {}.getType()) {
            @Override
            public void onSuccess(int statusCode, String message, AccountSelectInformation data) {
                getView().dismissLoading();
                if (statusCode == 0) {
                    if (data != null) {
                        getView().showAccount(data);
                    }
                }
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                getView().dismissLoading();
                getView().showStatus(FullRelativeLayout.STATE_NETWORK);
            }
        });
    }


    /**
     * The account id goes out under "accid" and the type as its decimal string under "type"; the
     * response data is typed as Object and never read.
     */
    public void attachAccount(String accID, int type) {
        AppRequest request = new AppRequest();
        HashMap<String, String> params = new HashMap<>();
        params.put("accid", accID);
        params.put("type", String.valueOf(type));
        request.setParams(params);
        request.setUrl(UrlConfig.buildAppUrl("?method=attAcc&invoke=accountant"));
        request(0, request, new TypedCallback<Object>() {
            @Override
            public void onSuccess(int statusCode, String message, Object data) {
                getView().dismissLoading();
                if (statusCode == 0) {
                    getView().onAttachSuccess();
                } else {
                    // A non-zero status shows the server's message, or the generic attention-error
                    // text when that message is null or empty.
                    if (TextUtils.isEmpty(message)) {
                        getView().showToastRes(R.string.toast_attention_error);
                    } else {
                        getView().showToast(message);
                    }
                }
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                getView().dismissLoading();
                getView().showToastRes(R.string.toast_network_error);
            }
        });
    }
}
