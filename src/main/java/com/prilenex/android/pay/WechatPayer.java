/*
 * Sends a WeChat pay request built from a WechatOrder and turns the outcome, which arrives later
 * as a broadcast, into an int code passed to onPayResult. The constructor registers the payer
 * itself as receiver for a fixed action and creates the IWXAPI. start checks that WeChat is
 * installed, copies the order fields into a PayReq, registers the app id and sends the request.
 * onReceive unregisters and maps the broadcast's error_code; stop also unregisters. Results come
 * back only through onPayResult, which like getOrder has an empty body here.
 */
package com.prilenex.android.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.prilenex.android.pay.channel.PayHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * <pre>
 * 微信支付.
 * </pre>
 */
public class WechatPayer extends BroadcastReceiver implements PayHandler<WechatPayer.WechatOrder> {
    private Context context;
    private IWXAPI api;

    public WechatPayer(Context context) {
        this.context = context;
        //注册广播,已支付返回到程序时候触发接收广播
        try {
            // Registration errors are only printed; the IWXAPI is still created, so start works,
            // but no result broadcast will reach this payer.
            IntentFilter filter = new IntentFilter("com.anzogame.lol.pay.WePay");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the receiver is registered as not exported, so broadcasts sent by
                // other apps are not delivered to it.
                this.context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.context.registerReceiver(this, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        api = WXAPIFactory.createWXAPI(this.context, null);
    }

    /**
     * 打印微信支付过程中的日志信息.
     * <p/>
     * 这里打印的是所有的日志信息.
     *
     * @param message log message
     */
    private void logMessage(String message) {
        // A null or empty message is logged as the text null.
        Log.d("WePay", TextUtils.isEmpty(message) ? "null" : message);
    }

    /**
     * 注销广播.
     */
    private void unregisterReceiver() {
        if (context != null) {
            try {
                // Unregistering a receiver that is not registered throws; the exception is
                // swallowed, so stop after onReceive, or onReceive after stop, has no further
                // effect.
                context.unregisterReceiver(this);
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void start() {
        // Reporting 10001 ends start; no order is built or sent.
        if (!api.isWXAppInstalled()) {
            onPayResult(10001, null);
            return;
        }
        //启动微信支付
        try {
            WechatOrder weChatOrder = getOrder();
            if (null == weChatOrder) {
                // A missing order goes to the catch below and is reported as 11001.
                throw new NullPointerException("WePayEntity is null");
            }
            final PayReq request = new PayReq();

            request.appId = weChatOrder.getAppId();
            request.partnerId = weChatOrder.getPartnerId();
            request.prepayId = weChatOrder.getPrepayId();
            request.nonceStr = weChatOrder.getNonceStr();
            request.timeStamp = weChatOrder.getTimeStamp();
            // Unless setPackageValue was called, this is the Sign=WXPay default from WechatOrder.
            request.packageValue = weChatOrder.getPackageValue();
            request.sign = weChatOrder.getSign();
            request.extData = weChatOrder.getExtData();
            // The app id is taken from the order, so every start registers it again just before
            // sending.
            api.registerApp(weChatOrder.getAppId()); //注册到微信
            api.sendReq(request);
        } catch (Exception e) {
            logMessage("支付异常:");
            e.printStackTrace();
            onPayResult(11001, null);
        }
    }

    public void onPayResult(int reason, Object data) {

    }

    @Override
    public void stop() {
        unregisterReceiver();
    }

    public WechatOrder getOrder() {
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregisters before handling, so only one broadcast is handled per payer; because only
        // the constructor registers, another payment needs a new payer.
        unregisterReceiver();
        // A missing extra reads as 11001, which, like any code other than 0, -1 and -2, matches no
        // case, so onPayResult is not called.
        int code = intent.getIntExtra("error_code", 11001);
        switch (code) {
            case 0:
                //支付完成，成功返回
                onPayResult(10003, null);
                break;
            case -1:
                //支付失败
                onPayResult(11002, null);
                break;
            case -2:
                //支付取消
                onPayResult(11003, null);
                break;
        }
    }

    //微信支付需要的订单参数
    public static class WechatOrder {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        private String timeStamp;
        /**
         * Default package value; setPackageValue replaces it.
         */
        private String packageValue = "Sign=WXPay";
        private String sign;
        private String extData;

        public String getExtData() {
            return extData;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setPackageValue(String packageValue) {
            this.packageValue = packageValue;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getSign() {
            return sign;
        }
    }

}
