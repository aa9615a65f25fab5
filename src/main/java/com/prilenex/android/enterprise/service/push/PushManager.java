/*
 * Bridges push events to the app. As a PushListener it receives messages and registration IDs,
 * stores each ID in the "JPush" store and sends it to the server through the inner PushRegistrar,
 * which posts it with an AppRequest. Incoming messages become notifications only when a user is
 * logged in and that user's push status is "1". registerPush, called from
 * ContextApplication.initPush, re-sends a previously saved ID.
 */
package com.prilenex.android.enterprise.service.push;

import android.content.Context;
import android.text.TextUtils;

import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.core.ContextApplication;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.BaseView;
import com.prilenex.android.framework.core.http.TypedCallback;
import com.prilenex.android.jpush.push.PushEntity;
import com.prilenex.android.jpush.push.PushListener;
import com.prilenex.android.notification.callback.CallbackDispatcher;
import com.prilenex.android.notification.callback.adapter.CallbackAdapter;

import im.yangqiang.android.base.UinManager;

import java.util.HashMap;
import java.util.Map;

public class PushManager extends PushListener {

    private PushRegistrar registrar;

    public PushManager( Context context) {
        super( context );
        // The registrar is given no view, so request results are shown nowhere.
        registrar = new PushRegistrar( getContext(), null );
    }


    public void registerPush() {
        String registrationId = UinManager.get().getString( "JPush", "registrationId" );
        // Until an ID has been received nothing is sent; onRegistrationIdReceived sends it once it
        // arrives.
        if ( !TextUtils.isEmpty( registrationId ) ) {
            registrar.sendRegistrationId( registrationId );
        }
    }

    @Override
    protected void onEntityReceived(PushEntity entity) {
        // The user is read and parsed from storage twice here, and the stored user must have a
        // non-null push status, or equals throws.
        if(ContextApplication.getInstance().getUserManager().isLoggedIn()
                &&ContextApplication.getInstance().getUserManager().getUser().getPushStatus().equals("1")){
            if(entity!=null) {
                // Type 2 and every other type take the same path: each is dispatched as a
                // PushNotification wrapped in a CallbackAdapter.
                switch (entity.getType()) {
                    case 2:
                        CallbackDispatcher.dispatch( new CallbackAdapter(new PushNotification(getContext(), entity)) );
                        break;
                    default:

                        CallbackDispatcher.dispatch( new CallbackAdapter(new PushNotification(getContext(), entity)) );
                        break;
                }
            }
        }
    }

    @Override
    protected void onRegistrationIdReceived( String registrationId ) {
        // Saved before sending so that registerPush can resend it on a later start.
        UinManager.get().putString( "JPush", "registrationId", registrationId );
        registrar.sendRegistrationId( registrationId );
    }

    class PushRegistrar extends BasePresenter {

        public PushRegistrar( Context context, BaseView baseView ) {
            super( context, baseView );
        }

        void sendRegistrationId( String registrationId ) {
            AppRequest appRequest = new AppRequest();
            appRequest.setUrl( UrlConfig.buildAppUrl( "?invoke=jpush&method=registPush" ) );
            Map<String,String> headers=new HashMap <>(  );
            // The registration ID travels as a request header, not in the URL.
            headers.put("registrationId",registrationId);
            appRequest.setHeaders( headers );

            // Both outcomes are ignored, so a failed send is only retried when registerPush runs
            // again or a new ID arrives.
            request( 0, appRequest, new TypedCallback< Object >() {
                @Override
                public void onSuccess( int code, String message, Object value ) {

                }

                @Override
                public void onFailure( int code, Throwable t ) {

                }
            } );
        }


    }
}
