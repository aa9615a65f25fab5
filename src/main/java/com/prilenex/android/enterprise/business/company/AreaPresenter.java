/*
 * Fetches the region list for a code and drives an AreaView through its states. loadRegions shows
 * loading and sends a request whose typed callback parses the body into AddressData items. The
 * response then ends in areas plus content, in the empty state, or in the error state. onStart
 * does nothing, so loading begins only when loadRegions is called.
 */
package com.prilenex.android.enterprise.business.company;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.business.entity.AddressData;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class AreaPresenter extends BasePresenter<AreaContract.AreaView> {

    public AreaPresenter(Context context, AreaContract.AreaView view) {
        super(context, view);
    }

    @Override
    public void onStart() {

    }

    public void loadRegions(String code){
        getView().showLoading();
        AppRequest request = new AppRequest();
        HashMap<String, String> map = new HashMap<>();
        map.put("code", code);
        String url = UrlConfig.buildAppUrl("?method=getArea&invoke=region");
        request.setParams(map);
        request.setUrl(url);
        try {
            // The anonymous TypeToken subclass keeps the generic ArrayList<AddressData> type at
            // runtime, so Gson can parse the body into that list type.
            request(0, request, new TypedCallback<ArrayList<AddressData>>(new TypeToken<ArrayList<AddressData>>(){}.getType()) {
                @Override
                public void onSuccess(int code, String msg, ArrayList<AddressData> addressDatas) {
                    // Here code is the callback's response code, which shadows the region code
                    // argument of loadRegions.
                    if (code == 0){
                        if (addressDatas == null || addressDatas.size() == 0){
                            getView().showEmpty();
                        } else {
                            getView().showAreas(addressDatas);
                            getView().showContent();
                        }
                    } else {
                        getView().showEmpty();
                    }
                }

                @Override
                public void onFailure(int code, Throwable throwable) {
                    getView().showError();
                }
            });
        } catch (Exception e) {
            // If request throws, no state method runs after showLoading, so the view stays in its
            // loading state.
            e.printStackTrace();
        }
    }

}
