/*
 * Fetches the ACC_SCOPE list of system parameters and drives a company-type view through its
 * loading, content, empty and error states. loadAccountScopes builds the request and sends it
 * through the base presenter's request method. A typed callback receives the reply as a list of
 * CompanyNormalData and picks which view method to call from the reply code and the data.
 */
package com.prilenex.android.enterprise.business.company;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.business.entity.CompanyNormalData;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述：账套内容
 */

public class AccountScopePresenter extends BasePresenter<CompanyTypeContract.CompanyTypeView> {

    public AccountScopePresenter(Context context, CompanyTypeContract.CompanyTypeView view) {
        super(context, view);
    }

    /**
     * Calls showLoading before sending. Each callback branch then replaces it with showContent,
     * showEmpty or showError.
     */
    public void loadAccountScopes(){
        getView().showLoading();
        AppRequest request = new AppRequest();
        HashMap<String,String> params = new HashMap<>();
        params.put("type","ACC_SCOPE");
        // This is the same getSysParam endpoint the account-target list uses; only the type
        // parameter tells the two lists apart.
        String url = UrlConfig.buildAppUrl("?method=getSysParam&invoke=sysParam");
        request.setParams(params);
        request.setUrl(url);
        // The anonymous TypeToken subclass keeps the generic type ArrayList<CompanyNormalData> at
        // runtime, so the callback is given the full list type to parse the reply with.
        request(0, request,
                new TypedCallback<ArrayList<CompanyNormalData>>(new TypeToken<
                        ArrayList<CompanyNormalData>>(){}.getType()) {
                    @Override
                    public void onSuccess(int code, String msg, ArrayList<CompanyNormalData> data) {
                        if(code == 0){
                            // Only null counts as empty. A zero-length list still goes to
                            // showCompanyTypes, followed by showContent.
                            if(data == null){
                                getView().showEmpty();
                            } else {
                                getView().showCompanyTypes(data);
                                getView().showContent();
                            }
                        }else {
                            // A non-zero code shows as empty, not as an error. Only onFailure
                            // calls showError.
                            getView().showEmpty();
                        }
                    }

                    @Override
                    public void onFailure(int code, Throwable e) {
                        getView().showError();
                    }
                });
    }
}
