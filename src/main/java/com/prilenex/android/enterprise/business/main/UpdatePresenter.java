/*
 * Asks the server for the newest app version and passes the answer to an UpdateView. Response code
 * 0 brings the data; any other code, or a failed request, triggers the error callback.
 */
package com.prilenex.android.enterprise.business.main;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.business.entity.CheckUpdateData;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

public class UpdatePresenter extends BasePresenter<UpdateContract.UpdateView> {
    public UpdatePresenter(Context context, UpdateContract.UpdateView view) {
        super(context, view);
    }

    public void checkUpdate(){
        AppRequest appRequest = new AppRequest();
        // Both the target and the action go into the query string added to UrlConfig.updateUrl.
        appRequest.setUrl(UrlConfig.updateUrl + "?invoke=sysVersion&method=getNewestVersion");
        // The anonymous TypeToken subclass keeps the generic type, so the callback can parse the
        // body as CheckUpdateData. The request is sent with id 0.
        request(0, appRequest, new TypedCallback<CheckUpdateData>(new TypeToken<CheckUpdateData>() {}.getType()) {
            @Override
            public void onResponse(int code, String msg, CheckUpdateData data) {
                // Only code 0 counts as success, and the data goes to the view as received.
                if (code == 0){
                    getView().showUpdate(data);
                }else{
                    getView().showUpdateError();
                }
            }

            @Override
            public void onFailure(int code, Throwable e) {
                getView().showUpdateError();
            }
        });
    }

}
