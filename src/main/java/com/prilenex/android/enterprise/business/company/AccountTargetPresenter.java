/*
 * Loads the ACC_TARGET system-parameter list and posts new-company data for an account-target
 * view. Each method builds an AppRequest with params and a URL and sends it through the base
 * presenter's request method. The reply is then mapped to a view call: code 0 goes to the data or
 * success callback, any other code to a toast, and a transport failure to the toast_network_error
 * message.
 */
package com.prilenex.android.enterprise.business.company;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.CompanyNormalData;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountTargetPresenter extends BasePresenter<AccountTargetContract.AccountTargetView> {

    public AccountTargetPresenter(Context context, AccountTargetContract.AccountTargetView view) {
        super(context, view);
    }


    /**
     * Unlike the scope list, no loading state is shown here. A failure only produces a toast and
     * leaves the view as it was.
     */
    public void loadAccountTargets(){
        AppRequest request = new AppRequest();
        HashMap<String,String> params = new HashMap<>();
        params.put("type","ACC_TARGET");
        request.setParams(params);
        String url = UrlConfig.buildAppUrl("?method=getSysParam&invoke=sysParam");
        request.setUrl(url);

        request(0, request,
                new TypedCallback<ArrayList<CompanyNormalData>>(new TypeToken<ArrayList<CompanyNormalData>>(){}.getType()) {
                    @Override
                    public void onSuccess(int code, String msg, ArrayList<CompanyNormalData> data) {
                        if(code == 0){
                            // A null or empty list with code 0 triggers no callback at all, so the
                            // view keeps its previous contents.
                            if(data!= null && data.size() != 0){
                                getView().showTargets(data);
                            }
                        } else {
                            getView().showToastRes(R.string.toast_server_error);
                        }
                    }

                    @Override
                    public void onFailure(int code, Throwable e) {
                        // A transport failure also leaves the list untouched; only the toast tells
                        // the user.
                        getView().showToastRes(R.string.toast_network_error);
                    }
                });

    }

    /**
     * Sends the caller's map unchanged as the request parameters, so the caller builds every
     * field. On code 0 only onSaveSuccess is called, with no toast, and any other code gets
     * toast_save_error.
     */
    public void addCompany(HashMap<String, String> params) {
        AppRequest request = new AppRequest();
        request.setParams(params);

        String url = UrlConfig.buildAppUrl("?invoke=company&method=addCom");
        request.setUrl(url);
        request(0, request, new TypedCallback<Object>() {
            @Override
            public void onSuccess(int code,String msg, Object data) {
                if(code == 0){
                    getView().onSaveSuccess();
                } else {
                    getView().showToastRes(R.string.toast_save_error);
                }
            }

            @Override
            public void onFailure(int code,Throwable e) {
                getView().showToastRes(R.string.toast_network_error);
            }
        });
    }
}
