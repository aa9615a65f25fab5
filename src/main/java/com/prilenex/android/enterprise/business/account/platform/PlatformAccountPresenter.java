/*
 * Supplies PlatformAccountFragment with filter options and platform accountants through two
 * request paths. loadAccountTypes() chains two requests. The first step asks for the parameter
 * lists, and the second turns that reply into four option lists, gives them to the view and asks
 * for the accountant list, whose reply reaches the final TypedCallback. loadFilteredAccounts()
 * sends one request to the same accountant method, with the four filter ids as parameters. Both
 * paths show loading first and end in the empty, content or network state by the same
 * response-code rules.
 */
package com.prilenex.android.enterprise.business.account.platform;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.business.entity.AccountSelectInformation;
import com.prilenex.android.enterprise.business.entity.AccountType;
import com.prilenex.android.enterprise.business.entity.AccountTypeDetail;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.Response;
import com.prilenex.android.framework.core.http.TypedCallback;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class PlatformAccountPresenter extends BasePresenter<PlatformAccountContract.PlatformAccountView> {



    public PlatformAccountPresenter(Context context, PlatformAccountContract.PlatformAccountView view) {
        super(context, view);
    }



    /**
     * Loads the filter options first, then the platform accountants.
     */
    public void loadAccountTypes(){
        getView().showStatus(FullRelativeLayout.STATE_LOADING);
        // getInstance() from BasePresenter starts the chain; each then() step gets a Response and
        // returns the observable of the next request.
        getInstance().
                then(new ResponseConverter<String>() {
                    @Override
                    public rx.Observable<String> convertResponse(BasePresenter presenter, Response response) {
                        // This first step ignores its response argument and only builds the
                        // options request.
                        AppRequest request = new AppRequest();
                        String url = UrlConfig.buildAppUrl
                                ("?method=getSysAccParamList&invoke=sysParam");
                        request.setUrl(url);
                        return createObservable(0, request);
                    }
                })
                .then(new ResponseConverter<String>() {
                    @Override
                    public rx.Observable<String> convertResponse(BasePresenter presenter, Response response) {
                        rx.Observable<String> result = null;
                        // Serializes whatever response.getData() holds back to JSON and parses it
                        // as AccountType, so the payload is mapped onto the entity's fields by
                        // name.
                        String json = getGson().toJson(response.getData());
                        AccountType typesEntity = getGson().fromJson(json,AccountType.class);
                        // With no options payload, the empty state is shown and no accountant
                        // request is built.
                        if (typesEntity == null){
                            getView().showStatus(FullRelativeLayout.STATE_EMPTY);
                        }else{
                            ArrayList<AccountTypeDetail> workYears = typesEntity.getWorkyears();
                            ArrayList<AccountTypeDetail> levels = typesEntity.getLevel();
                            ArrayList<AccountTypeDetail> scopes = typesEntity.getScope();
                            ArrayList<AccountTypeDetail> objects = typesEntity.getTarget();
                            // The view gets the option lists before the accountant request is
                            // built, so its popups are in place before any rows arrive.
                            getView().showFilterTypes(workYears,levels,scopes,objects);
                            AppRequest request = new AppRequest();
                            // Same method as loadFilteredAccounts() but with no parameters, so
                            // this first list is unfiltered.
                            String url = UrlConfig.buildAppUrl
                                    ("?method=getSysAcc&invoke=accountant");
                            request.setUrl(url);
                            result = createObservable(0,request);
                        }
                        return result;
                    }
                }).execute(new TypedCallback<ArrayList<AccountSelectInformation>>(new TypeToken<ArrayList<AccountSelectInformation>>(){}.getType()) {
                    @Override
                    public void onSuccess(int responseCode, String msg, ArrayList<AccountSelectInformation> data) {
                        // Zero is the success code: a zero code with five rows shows content,
                        // while a non-zero code shows the empty state rather than the network one.
                        if (responseCode == 0){
                            if (data == null || data.size() == 0){
                                getView().showStatus(FullRelativeLayout.STATE_EMPTY);
                            }else{
                                getView().showStatus(FullRelativeLayout.STATE_CONTENT);
                                getView().showAccounts(data);
                            }
                        }else{
                            getView().showStatus(FullRelativeLayout.STATE_EMPTY);
                        }

                    }

                    @Override
                    public void onFailure(int errorCode, Throwable failure) {
                        // Failure at any step shows the network view, whose retry area calls
                        // loadAccountTypes() again from the start.
                        getView().showStatus(FullRelativeLayout.STATE_NETWORK);
                    }
                });
    }
    public void loadFilteredAccounts(String workyear,String level,String scope,String target){
        getView().showStatus(FullRelativeLayout.STATE_LOADING);
        AppRequest request = new AppRequest();
        HashMap<String,String> params = new HashMap<>();
        // HashMap accepts null values, so filters never picked go in as null; a lone level pick
        // sends level with workyears, scope and target all null.
        params.put("workyears",workyear);
        params.put("level",level);
        params.put("scope",scope);
        // The fragment's object filter goes out under the target key.
        params.put("target",target);
        request.setParams(params);
        String url = UrlConfig.buildAppUrl
                ("?method=getSysAcc&invoke=accountant");
        request.setUrl(url);
        // Same TypeToken use as in loadAccountTypes(), so the reply parses into a list of
        // AccountSelectInformation.
        Type typeOf = new TypeToken<ArrayList<AccountSelectInformation>>() {
        }.getType();
        request(0, request, new TypedCallback<ArrayList<AccountSelectInformation>>(typeOf) {
            @Override
            public void onSuccess(int responseCode, String msg, ArrayList<AccountSelectInformation> data) {
                // Same outcome rules as loadAccountTypes(): rows with a zero code give content,
                // anything else gives the empty state.
                if (responseCode == 0){
                    if (data == null || data.size() == 0){
                        getView().showStatus(FullRelativeLayout.STATE_EMPTY);
                    }else{
                        getView().showAccounts(data);
                        getView().showStatus(FullRelativeLayout.STATE_CONTENT);
                    }
                }else{
                    getView().showStatus(FullRelativeLayout.STATE_EMPTY);
                }
            }

            @Override
            public void onFailure(int errorCode, Throwable failure) {
                // A failed filtered load shows the network view, but its retry reruns
                // loadAccountTypes() rather than this filtered call.
                getView().showStatus(FullRelativeLayout.STATE_NETWORK);
            }
        });
    }

}
