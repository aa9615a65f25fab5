/*
 * Loads the account target options as soon as the presenter starts and maps the result onto
 * TargetView status states. onStart sets the loading state and asks the getSysParam endpoint for
 * the ACC_TARGET parameter type. The typed callback parses the body into a list of
 * CompanyNormalData. A zero code with a non-empty list delivers the list and shows content. A
 * non-zero code or a null or empty list shows the empty state, and a transport failure shows the
 * network state.
 */
package com.prilenex.android.enterprise.business.company;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.business.entity.CompanyNormalData;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class TargetPresenter extends BasePresenter<TargetContract.TargetView> {

    public TargetPresenter(Context context, TargetContract.TargetView view) {
        super(context, view);
    }

    @Override
    public void onStart() {
        // status codes: 2 loading, 3 content, 0 empty, 1 error
        getView().showStatus(FullRelativeLayout.STATE_LOADING);
        AppRequest request = new AppRequest();
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "ACC_TARGET");
        request.setParams(map);
        request.setUrl(UrlConfig.buildAppUrl("?method=getSysParam&invoke=sysParam"));
        // The call is not wrapped in try/catch, so an unchecked exception from request propagates
        // out of onStart after the loading state is set.
        request(0, request, new TypedCallback<ArrayList<CompanyNormalData>>(new TypeToken<ArrayList<CompanyNormalData>>() {
        }.getType()) {
            @Override
            public void onSuccess(int code, String msg, ArrayList<CompanyNormalData> companyNormalDatas) {
                if (code == 0){
                    if (companyNormalDatas != null && companyNormalDatas.size() != 0){
                        getView().showTargets(companyNormalDatas);
                        getView().showStatus(FullRelativeLayout.STATE_CONTENT);
                    } else {
                        getView().showStatus(FullRelativeLayout.STATE_EMPTY);
                    }
                } else {
                    getView().showStatus(FullRelativeLayout.STATE_EMPTY);
                }
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                getView().showStatus(FullRelativeLayout.STATE_NETWORK);
            }
        });
    }

}
