/*
 * Loads the company list and maps the response onto the view's loading, empty, error or content
 * state. loadCompanies shows loading and calls showCompanies(null) before the request goes out. It
 * then sends a request with an empty parameter map, and the typed callback deserializes the body
 * into a list of companies. Code 0 with a non-empty list delivers the list and then shows content.
 * Code 0 with null or empty data, or any nonzero code, shows the empty state. Only onFailure shows
 * the error state.
 */
package com.prilenex.android.enterprise.business.order;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.business.entity.CompanyInformation;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CompanyPresenter extends BasePresenter<CompanyContract.CompanyView>{

    public CompanyPresenter(Context context, CompanyContract.CompanyView view) {
        super(context, view);
    }

    public void loadCompanies()
    {
        getView().showLoading();

        AppRequest request = new AppRequest();
        String url = UrlConfig.buildAppUrl("?method=getComList&invoke=company");
        HashMap<String, String> params = new HashMap<String, String>();
        request.setUrl(url);
        request.setParams(params);
        getView().showCompanies(null);

        // The TypeToken subclass captures the full generic list type for the callback's
        // deserializer.
        Type listType = new TypeToken<ArrayList<CompanyInformation>>(){}.getType();
        request(0, request, new TypedCallback<ArrayList<CompanyInformation>>(listType) {
            @Override
            public void onSuccess(int code, String msg, ArrayList<CompanyInformation> data) {
                if(code == 0)
                {
                    if(data == null || data.size() == 0)
                    {
                        getView().showEmpty();
                        return;
                    }

                    getView().showCompanies(data);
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
