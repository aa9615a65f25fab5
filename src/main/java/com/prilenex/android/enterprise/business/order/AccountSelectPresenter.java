/*
 * Fetches the account list for an account-selection screen and drives the view's state from the
 * result. loadAccounts first puts the view into loading, then sends one request with an empty
 * parameter map. The typed callback deserializes the body into a list and maps the outcome to one
 * final state: the accounts followed by content, the empty state, or the error state.
 */
package com.prilenex.android.enterprise.business.order;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.business.entity.AccountSelectInformation;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class AccountSelectPresenter extends BasePresenter<AccountSelectContract.AccountSelectView> {


    public AccountSelectPresenter(Context context, AccountSelectContract.AccountSelectView view) {
        super(context, view);
    }

    public void loadAccounts()
    {
        getView().showLoading();
        AppRequest request = new AppRequest();
        HashMap<String, String> params = new HashMap<String, String>();
        request.setParams(params);
        request.setUrl(UrlConfig.buildAppUrl("?method=getAttAcc&invoke=accountant"));
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so the
        // callback can deserialize into ArrayList<AccountSelectInformation> instead of a raw list.
        Type listType = new TypeToken<ArrayList<AccountSelectInformation>>(){}.getType();
        request(0, request, new TypedCallback<ArrayList<AccountSelectInformation>>(listType) {
            @Override
            public void onSuccess(int code, String msg, ArrayList<AccountSelectInformation> data) {
                // A nonzero code leads to the empty state, not the error state; only a transport
                // failure in onFailure reaches showError.
                if(code == 0)
                {
                    if(data == null || data.size() == 0)
                    {
                        getView().showEmpty();
                        return;
                    }

                    // showAccounts runs before showContent, so the view has its data before it
                    // switches state.
                    getView().showAccounts(data);
                    getView().showContent();
                }else{
                    getView().showEmpty();
                }
            }

            @Override
            public void onFailure(int httpStatusCode, Throwable error) {
                getView().showError();
            }
        });
    }
}
