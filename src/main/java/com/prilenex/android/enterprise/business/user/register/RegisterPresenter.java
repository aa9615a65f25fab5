/*
 * Handles the first registration step. requestCode validates the phone and asks the server to send
 * an SMS code, and register validates the phone and code and asks the server to check them.
 * goToLogin simply forwards to the view. Each server reply becomes a message on the view or a call
 * to navigateToSecond. Both entry points read the input from the view on every call, and the
 * presenter keeps no state besides the context.
 */
package com.prilenex.android.enterprise.business.user.register;

import android.content.Context;
import android.text.TextUtils;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.http.TypedCallback;

import java.util.HashMap;

public class RegisterPresenter extends BasePresenter<RegisterContract.RegisterView> {
    private Context mContext;

    /**
     * Parameter names used by both the send request and the check request.
     */
    public final String phoneKey = "phone";
    public final String codeKey = "code";

    public RegisterPresenter(Context context, RegisterContract.RegisterView view) {
        super(context, view);
        this.mContext = context;
    }

    public void requestCode() {
        try {
            String phone = getView().getPhone();
            // A phone number passes only when it has 11 characters and starts with 1. For example,
            // "13912345678" passes, while "1391234567" (10 characters) and "23912345678" fail. The
            // countdown starts before the request is sent, and a rejected number passes -1 instead
            // of 60000. An exception thrown inside is caught and dropped.
            if(!TextUtils.isEmpty(phone)){
                String phoneFirst = String.valueOf(phone.charAt(0));
                if (phone.length() == 11  && "1".equals(phoneFirst)) {
                    getView().startCountdown(60000);
                    sendSmsCode(phone);
                }else{
                    getView().startCountdown(-1);
                    getView().showMessage("请输入正确的电话号码", R.drawable.ic_error_icon);
                }
            }else{
                getView().startCountdown(-1);
                getView().showMessage("电话号码不为空", R.drawable.ic_error_icon);
            }
        } catch (Exception e) {

        }
    }

    public void register() {
        try {
            String phone = getView().getPhone();
            String checkCode = getView().getCheckCode();
            if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(checkCode)) {
                getView().showMessage("电话号码或验证码不为空", R.drawable.ic_error_icon);
            }else{
                // charAt(0) always finds a character here, because empty input took the branch
                // above.
                String phoneFirst = String.valueOf(phone.charAt(0));
                if (phone.length() == 11  && "1".equals(phoneFirst)) {
                    verifyCode(phone, checkCode);
                }else{
                    getView().showMessage("请输入正确的电话号码", R.drawable.ic_error_icon);
                }
            }
        } catch (Exception e) {

        }
    }

    public void goToLogin() {
        getView().navigateToLogin();
    }

    /**
     * 获取验证码
     * @param phone
     */
    private void sendSmsCode(String phone) {
        AppRequest request = new AppRequest();
        HashMap<String, String> params = new HashMap<String, String>();
        // Unlike the check request, this one also carries AppRequest.encryptKey set to "1".
        params.put(AppRequest.encryptKey, "1");
        params.put(phoneKey, phone);
        request.setParams(params);

        request.setUrl(UrlConfig.buildAppUrl("?invoke=ssm&method=getSmsCodeByRegist"));
        request(0, request, new TypedCallback() {
            @Override
            public void onResult(int status, String message, Object response) {
                // Status 0, status 6 and any other status each get their own message. Only onError
                // resets the countdown, so a non-zero status leaves it running.
                if(status == 0){
                    getView().showMessage("正在获取验证信息，请稍后", R.drawable.ic_succees_icon);
                }else if(6==status){
                    getView().showMessage("该手机号已经被注册", R.drawable.ic_error_icon);
                }else{
                    getView().showMessage("获取异常", R.drawable.ic_error_icon);
                }
            }

            @Override
            public void onError(int status, Throwable throwable) {
                getView().resetCountdown();
                getView().showMessage("获取失败", R.drawable.ic_error_icon);
            }
        });
    }

    /**
     * 验证验证码
     * @param phone
     * @param code
     */
    private void verifyCode(String phone, String code) {
        AppRequest request = new AppRequest();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(codeKey, code);
        params.put(phoneKey, phone);
        request.setParams(params);

        request.setUrl(UrlConfig.buildAppUrl("?method=checkSmsCode&invoke=ssm"));

        request(0, request, new TypedCallback() {
            @Override
            public void onResult(int status, String message, Object response) {
                // Only status 0 moves on to the second step. Statuses 1070 and 7 go through
                // showToast from BaseView rather than showMessage, and any other status or a
                // transport error shows the same failure message with the error icon.
                if(status == 0){
                    getView().navigateToSecond();
                }else if(1070 == status){
                    getView().showToast("验证码已过期");
                }else if(7 == status){
                    getView().showToast("验证码错误");
                }else{
                    getView().showMessage("验证失败", R.drawable.ic_error_icon);
                }
            }

            @Override
            public void onError(int status, Throwable throwable) {
                getView().showMessage("验证失败", R.drawable.ic_error_icon);
            }
        });
    }

}
