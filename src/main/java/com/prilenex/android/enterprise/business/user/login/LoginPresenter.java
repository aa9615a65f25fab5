/*
 * Validates the login form, posts the phone and password to the entUserLogin endpoint, and then
 * tells the view either where to go or what error to show. login is the entry point, and doLogin
 * builds the request and handles the typed User reply.
 */
package com.prilenex.android.enterprise.business.user.login;

import android.content.Context;
import android.text.TextUtils;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.core.ContextApplication;
import com.prilenex.android.enterprise.core.User;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter extends BasePresenter<LoginContract.LoginView> {


    public LoginPresenter(Context context, LoginContract.LoginView view) {
        super(context, view);
    }

    private void doLogin(String phone, String password) {
        AppRequest request = new AppRequest();
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", password);

        request.setUrl(UrlConfig.buildAppUrl("?invoke=user&method=entUserLogin"));
        request.setParams(params);

        request(0, request, new TypedCallback<User>(User.class) {
            @Override
            public void onResult(int status, String message, User response) {
                // Status 0 counts as success: the view navigates by the user's getHasCom value,
                // and the User is then handed to the application's user manager. Any other status
                // shows the server's own message with the error icon.
                if(status == 0) {
                    getView().navigateAfterLogin(response.getHasCom());

                    ContextApplication.getInstance().getUserManager().saveUser(response);
                } else {
                    getView().showMessage(message, R.drawable.ic_error_icon);
                }
            }

            @Override
            public void onError(int status, Throwable throwable) {
                // A transport failure shows the throwable's own message.
                getView().showMessage(throwable.getMessage(), R.drawable.ic_error_icon);
            }
        });
    }

    public void login() {
        String account = getView().getPhone();
        String password = getView().getPassword();
        // Both values arrive trimmed from the view, so blank or whitespace-only input never
        // reaches doLogin; an error message is shown instead.
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            getView().showMessage("账号或密码不为空", R.drawable.ic_error_icon);
        } else {
            doLogin(account, password);
        }
    }
}
