/*
 * Stand-in for the WeChat SDK (a billing service, not rebuilt). sendReq answers at once with the
 * result broadcast the app's WechatPayer listens for: cancelled (-2) unless a test's own call to
 * setPaid(true) makes it answer paid (0).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * isWXAppInstalled always answers true and registerApp only checks for null, unlike the SDK, which
 * looks for the installed WeChat app. A null prepayId always gives -2, even when paid is set.
 */
public class WXAPIFactory {
    public static final String RESULT_ACTION = "com.anzogame.lol.pay.WePay";
    private static boolean paid = false;

    public static void setPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean registerApp(String id) {
                return id != null;
            }

            @Override
            public boolean sendReq(PayReq request) {
                Intent result = new Intent(RESULT_ACTION);
                result.setPackage(context.getPackageName());
                result.putExtra("error_code", paid && request.prepayId != null ? 0 : -2);
                context.sendBroadcast(result);
                return true;
            }
        };
    }
}
