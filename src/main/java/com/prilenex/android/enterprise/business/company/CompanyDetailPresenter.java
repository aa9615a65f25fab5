/*
 * Loads one company's information by id and saves edits to it, reporting to a company-detail view.
 * Both methods send an AppRequest through the base presenter's request method and branch on the
 * reply code. Code 0 means success, any other code shows a server or save error toast, and a
 * transport failure shows toast_network_error. Only loading draws a progress indicator, and both
 * callbacks of that request close it.
 */
package com.prilenex.android.enterprise.business.company;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.CompanyInformation;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

import java.util.HashMap;

public class CompanyDetailPresenter extends BasePresenter<CompanyDetailContract.CompanyDetailView> {

    public CompanyDetailPresenter(Context context, CompanyDetailContract.CompanyDetailView view) {
        super(context, view);
    }


    /**
     * The id goes to the server as comid. A null id is put into the HashMap as is, since HashMap
     * accepts null values.
     */
    public void loadCompany(String id){
        getView().showLoading(R.drawable.progress_status_loading,"获取公司信息");
        AppRequest request = new AppRequest();
        HashMap<String,String> params = new HashMap<>();
        params.put("comid",id);
        request.setParams(params);
        String url = UrlConfig.buildAppUrl("?invoke=company&method=getComInfo");
        request.setUrl(url);
        request(0, request,
                new TypedCallback<CompanyInformation>(new TypeToken<CompanyInformation>(){}.getType()) {
                    @Override
                    public void onSuccess(int code, String msg, CompanyInformation data) {
                        // Dismissed before the code check, and again in onFailure, so the progress
                        // indicator closes whichever callback runs.
                        getView().dismissLoading();
                        // Only code 0 counts as a usable answer. Any other code shows a
                        // server-error toast instead of the data.
                        if(code == 0){
                            // With code 0 the data is handed over without a null check, so
                            // showCompanyInfo must cope with null.
                            getView().showCompanyInfo(data);
                        } else {
                            getView().showToastRes(R.string.toast_server_error);
                        }
                    }

                    @Override
                    public void onFailure(int code, Throwable e) {
                        getView().dismissLoading();
                        getView().showToastRes(R.string.toast_network_error);
                    }
                });

    }

    /**
     * Sends the caller's map unchanged to updateCom. No progress indicator is shown, so nothing on
     * screen changes until a toast appears.
     */
    public void saveCompany(HashMap<String,String> params){
        //保存信息
        AppRequest request = new AppRequest();
        request.setParams(params);
        String url = UrlConfig.buildAppUrl("?invoke=company&method=updateCom");
        request.setUrl(url);
        request(0, request,
                new TypedCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                        if(code == 0){
                            getView().showToastRes(R.string.toast_save_success);
                            // The success toast comes first, then onSaveSuccess. Any code other
                            // than 0 gets the save-error toast instead.
                            getView().onSaveSuccess();
                        } else {
                            getView().showToastRes(R.string.toast_save_error);
                        }
                    }

                    @Override
                    public void onFailure(int code, Throwable e) {
                        getView().showToastRes(R.string.toast_network_error);
                    }
                });
    }


}
