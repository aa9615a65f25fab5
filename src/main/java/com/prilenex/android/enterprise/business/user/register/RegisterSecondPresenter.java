/*
 * Drives the second registration step. submit reads the password, confirmation, username, phone
 * and code from the view and checks the password pair; only if the check passes does it call
 * register, which posts the fields with usertype 1 to the regist method. The response code decides
 * what the view shows: on 0 the user moves on to company setup and the returned user is saved.
 * Known codes map to toasts, while any other code or a transport failure shows an error message.
 * The loading indicator shown before the request is dismissed on every outcome.
 */
package com.prilenex.android.enterprise.business.user.register;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.core.ContextApplication;
import com.prilenex.android.enterprise.core.User;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 第二步注册
 */
public class RegisterSecondPresenter extends BasePresenter< RegisterSecondContract.RegisterSecondView > {

    public RegisterSecondPresenter( Context context, RegisterSecondContract.RegisterSecondView baseView ) {
        super( context, baseView );
    }

    //用户名
    private final String nameParam = "name";
    //密码
    private final String passwordParam = "password";
    //空字符串
    private final String emptyString = "";
    //手机key
    private final String phoneKey = "phone";

    /**
     * Public keys for the phone and check code fields; register uses them as the request field
     * names.
     */
    public final String phoneParam = "phone";
    public final String codeParam = "code";

    /**
     * Checks run in order: an empty password first, then an exact match with the confirmation. A
     * null confirmation counts as a mismatch. Username, phone and code are not checked here; the
     * server rejects bad formats with codes 2 and 10.
     */
    public void submit() {
        String pass = getView().getPassword();
        String again = getView().getPasswordConfirm();
        String name = getView().getUsername();
        String phone = getView().getPhone();
        String code =getView().getCheckCode();
        if ( TextUtils.isEmpty( pass ) ) {
            getView().showMessage( "请输入密码", R.drawable.ic_error_icon );
        } else {
            if ( pass.equals( again ) ) {
                register( name, pass ,code ,phone);
            } else {
                getView().showMessage( "两次输入不一致", R.drawable.ic_error_icon );
            }
        }
    }

    /**
     * Receives values that only have the password check behind them, so name, phone and code may
     * still be empty here.
     */
    private void register( final String name, final String pass ,String code,String phone) {

        getView().showLoading( R.drawable.progress_status_loading, "注册中" );
        AppRequest appRequest = new AppRequest();

        // These values go out through setHeaders. AppRequest adds its own fields and the signature
        // when the headers are built.
        Map< String, String > params = new HashMap<>();
        params.put( nameParam, name );
        params.put( passwordParam, pass );
        params.put( codeParam,code );
        params.put( phoneParam,phone);
        // Sent as the literal "1" on every registration from this presenter.
        params.put("usertype","1");
        appRequest.setHeaders( params );
        appRequest.setUrl( UrlConfig.buildAppUrl( "?method=regist&invoke=user" ) );

        // Request id 0. The response body is parsed into a User through the TypeToken's generic
        // type.
        request( 0, appRequest, new TypedCallback< User >( new TypeToken< User >() {
        }.getType() ) {
            @Override
            public void onSuccess( int code, String message, User value ) {
                getView().dismissLoading();
                // Code 0 means success. The saved user supplies the token that later AppRequest
                // instances read from UserManager.
                if ( code == 0 ) {
                    //注册成功

                    getView().navigateToCompany();
                    ContextApplication.getInstance().getUserManager().saveUser( value );
                } else if ( 1070 == code ) {
                    getView().showToast( "验证码已过期" );
                } else if ( 2 == code ) {
                    getView().showToast( "请输入正确格式的用户名" );
                } else if ( 10 == code ) {
                    getView().showToast( "请输入正确格式的密码" );
                } else {
                    getView().showMessage( "账户或密码格式有误", R.drawable.ic_error_icon );
                }

            }

            @Override
            public void onFailure( int code, Throwable t ) {
                // Any transport failure shows the same message, whatever the code is.
                getView().dismissLoading();
                getView().showMessage( "创建失败", R.drawable.ic_error_icon );
            }
        } );
    }

}
