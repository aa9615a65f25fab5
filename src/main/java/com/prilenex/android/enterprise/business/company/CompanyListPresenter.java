/*
 * Fetches the company list and reports it to a list view as one of four layout states.
 * loadCompanies sets the loading state first, then sends the request. The callback maps the reply
 * to the content state plus the list, or to the empty or network-error state.
 */
package com.prilenex.android.enterprise.business.company;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.business.entity.CompanyInformation;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.util.ArrayList;

public class CompanyListPresenter extends BasePresenter<CompanyListContract.CompanyListView> {

    public CompanyListPresenter(Context context, CompanyListContract.CompanyListView view) {
        super(context, view);
    }

    public void loadCompanies(){
        // 状态：2 加载中，3 内容，0 空，1 网络错误
        getView().showStatus(FullRelativeLayout.STATE_LOADING);
        AppRequest request = new AppRequest();
        String url = UrlConfig.buildAppUrl("?method=getComList&invoke=company");
        // No params are set on this request; it carries only the URL.
        request.setUrl(url);
        request(0, request,
                new TypedCallback<ArrayList<CompanyInformation>>(new TypeToken<ArrayList<CompanyInformation>>(){}.getType()) {
                    @Override
                    public void onSuccess(int code,String msg,  ArrayList<CompanyInformation> data) {
                        if(code == 0){
                            // Null and zero-length lists both count as empty here. This differs
                            // from the scope presenter, which treats only null as empty.
                            if((data!= null && data.size() != 0)){
                                // The state switches to content before the list is handed over, so
                                // the content area is made visible and then filled.
                                getView().showStatus(FullRelativeLayout.STATE_CONTENT);
                                getView().showCompanies(data);
                            } else {
                                getView().showStatus(FullRelativeLayout.STATE_EMPTY);
                            }
                        } else {
                            // A non-zero code maps to status 1, the same code used for a network
                            // error.
                            getView().showStatus(FullRelativeLayout.STATE_NETWORK);
                        }
                    }

                    @Override
                    public void onFailure(int code,Throwable e) {
                        getView().showStatus(FullRelativeLayout.STATE_NETWORK);
                    }
                });
    }
}
