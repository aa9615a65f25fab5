/*
 * Loads an account user's details and sends an attach request, reporting to an AttachAccountView.
 * Each method builds an AppRequest from a parameter map and an app URL, then passes it with an
 * anonymous TypedCallback to the inherited request call. The detail load shows a loading indicator
 * that both callbacks remove. It shows the account only for a zero status with data, and the
 * network status screen when the request fails.
 */
package com.prilenex.android.enterprise.business.account;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.account.AttachAccountContract.AttachAccountView;
import com.prilenex.android.enterprise.business.entity.AccountSelectInformation;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.util.HashMap;

public class AttachAccountPresenter extends BasePresenter<AttachAccountView> {

    public AttachAccountPresenter(Context context, AttachAccountView view) {
        super(context, view);
    }

    /**
     * The id goes out under "accUserId" to the getAccUserInfo method; a non-zero status or null
     * data only dismisses the loader and changes nothing else.
     */
    public void loadAccountUser(String accID) {
        getView().showLoading(R.drawable.progress_status_loading, "获取会计师详情");
        AppRequest request = new AppRequest();
        HashMap<String,String> params = new HashMap<>();
        params.put("accUserId", accID);
        request.setParams(params);
        request.setUrl(UrlConfig.buildAppUrl("?invoke=accountant&method=getAccUserInfo"));
        request(0, request, new TypedCallback<AccountSelectInformation>(
                new TypeToken<AccountSelectInformation>(){}.getType() ) {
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
     * Posts to the same attAcc method as AccountDetailPresenter.attachAccount, with the id under
     * "accid" and the type as a decimal string.
     */
    public void attachAccount(String accountID, int attentionType) {
        AppRequest request = new AppRequest();
        HashMap<String, String> params = new HashMap<>();
        params.put("accid", accountID);
        params.put("type", String.valueOf(attentionType));
        request.setParams(params);
        request.setUrl(UrlConfig.buildAppUrl("?method=attAcc&invoke=accountant"));
        request(0, request, new TypedCallback<Object>() {
            @Override
            public void onSuccess(int code, String message, Object data) {
                getView().dismissLoading();
                // Any non-zero code shows the fixed attention-error text; unlike
                // AccountDetailPresenter, the server's message is ignored here.
                if (code == 0) {
                    getView().onAttachSuccess();
                } else {
                    getView().showToastRes(R.string.toast_attention_error);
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
