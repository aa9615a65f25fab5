/*
 * Stand-in for the Alipay SDK's PayTask (a billing service, not rebuilt): it answers "cancelled"
 * (6001) unless a test's own call to setPaid(true) makes it answer paid (9000), echoing the
 * order string's app_id, out_trade_no, seller_id and total_amount as the SDK's result does.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No checkout screen appears and showLoading is ignored, unlike the SDK. The paid switch is
 * static, so it applies to every instance.
 */
public class PayTask {
    private static boolean paid = false;

    public PayTask(Activity activity) {
    }

    public static void setPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (!paid) {
            return "resultStatus={6001};memo={用户取消};result={}";
        }
        JSONObject response = new JSONObject();
        try {
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    response.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
                }
            }
            return "resultStatus={9000};memo={};result={" + new JSONObject().put("alipay_trade_app_pay_response", response) + "}";
        } catch (JSONException e) {
            return "resultStatus={4000};memo={" + e.getMessage() + "};result={}";
        }
    }
}
