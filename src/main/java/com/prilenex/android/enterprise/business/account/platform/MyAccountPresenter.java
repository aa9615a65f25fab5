/*
 * Fetches the accountants tied to the account for MyAccountFragment and turns the outcome into
 * view calls. loadAccounts() shows the loading state, sends a parameterless request to the
 * getAttAcc method, and lets TypedCallback parse the reply as a list of AccountSelectInformation.
 * A zero code with rows leads to showAccounts() and then the content state. A null or empty list,
 * or any non-zero code, leads to the empty state, and a request failure leads to the network
 * state.
 */
package com.prilenex.android.enterprise.business.account.platform;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.business.entity.AccountSelectInformation;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MyAccountPresenter extends BasePresenter<MyAccountContract.MyAccountView>{



    public MyAccountPresenter(Context context, MyAccountContract.MyAccountView view) {
        super(context, view);
    }


    public void loadAccounts(){
        getView().showStatus(FullRelativeLayout.STATE_LOADING);
        AppRequest request = new AppRequest();
        // The parameter map stays empty; the request is defined by the URL alone.
        HashMap<String,String> params = new HashMap<>();
        String url = UrlConfig.buildAppUrl
                ("?method=getAttAcc&invoke=accountant");
        request.setParams(params);
        request.setUrl(url);
        // The anonymous TypeToken subclass keeps the generic element type that erasure would drop,
        // so Gson can build a list of AccountSelectInformation.
        Type typeOf = new TypeToken<ArrayList<AccountSelectInformation>>() {
        }.getType();
        request(0, request, new TypedCallback<ArrayList<AccountSelectInformation>>(typeOf) {
            @Override
            public void onSuccess(int responseCode, String msg, ArrayList<AccountSelectInformation> data) {
                if (responseCode == 0){
                    if (data == null || data.size() == 0){
                        getView().showStatus(FullRelativeLayout.STATE_EMPTY);
                    }else{
                        // Rows are handed over before the content state is set, so the adapter
                        // already has data when the list becomes visible.
                        getView().showAccounts(data);
                        getView().showStatus(FullRelativeLayout.STATE_CONTENT);
                    }
                }else{
                 getView().showStatus(FullRelativeLayout.STATE_EMPTY);
                }
            }

            @Override
            public void onFailure(int errorCode, Throwable failure) {
                // The network view's retry area in the fragment calls loadAccounts() again.
                getView().showStatus(FullRelativeLayout.STATE_NETWORK);
            }
        });
    }
}
