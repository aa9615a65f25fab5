/*
 * Starts an Alipay payment off the caller's thread and reports the outcome as an int code through
 * the onPayResult hook. start reads the order string from getOrderInfo, runs PayTask on a new
 * thread, parses the returned string into an AlipayResult, and maps its status to a code. That
 * code is posted to resultHandler, which calls onPayResult. stop does nothing.
 */
package com.prilenex.android.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.prilenex.android.pay.channel.PayHandler;

/**
 *支付宝支付.
 */
public class AlipayPayer implements PayHandler<String> {
    private Context activity;

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the payer; that thread needs a Looper, and onPayResult runs on it for every result posted
     * from the worker thread.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what carries the result code; obj is the parsed AlipayResult, or null for the 11001
            // sent after an exception.
            onPayResult(msg.what, msg.obj);
        }
    };

    private String orderInfo = "";

    public AlipayPayer(Context activity) {
        this.activity = activity;
    }

    /**
     * 支付结果处理.
     *
     * @param obj 支付结果
     */
    private void handleResult(Object obj) throws Exception {
        AlipayResult alipayResult = new AlipayResult((String) obj);
        Message message = new Message();
        message.obj = alipayResult;
        // A status of 9000 gives 10003, 8000 gives 10004, 6001 gives 11003, and anything else,
        // including a null status from an empty result string, gives 10005.
        String resultStatus = alipayResult.getResultStatus();
        if (TextUtils.equals(resultStatus, "9000")) {
            message.what = 10003;
        } else {
            if (TextUtils.equals(resultStatus, "8000")) {
                message.what = 10004;
            } else {
                if (TextUtils.equals(resultStatus, "6001")) {
                    message.what = 11003;
                } else {
                    message.what = 10005;
                }
            }
        }

        resultHandler.sendMessage(message);
    }

    @Override
    public void start() {
        final String orderInfo = getOrderInfo();
        if (TextUtils.isEmpty(orderInfo)) {
            // An empty or null order is reported at once on the calling thread, and no thread is
            // started.
            onPayResult(11001, null);
        } else {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The context passed to the constructor must really be an Activity.
                        // Otherwise the cast throws and 11001 is reported through resultHandler,
                        // like every other result.
                        PayTask alipay = new PayTask((Activity) activity);
                        Log.e("Info", orderInfo);
                        // pay blocks until the payment flow finishes, which is why it runs on
                        // payThread.
                        String result = alipay.pay(orderInfo, true);
                        handleResult(result);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        resultHandler.sendEmptyMessage(11001);
                    }
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    public void onPayResult(int reason, Object data) {

    }

    @Override
    public void stop() {

    }

    /**
     * Returns null here, so start reports 11001 unless a subclass supplies the order string.
     */
    public String getOrderInfo() {
        return null;
    }


    public static class AlipayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public AlipayResult(String rawData) {
            // A null or empty string leaves every field null.
            if (!TextUtils.isEmpty(rawData)) {
                String[] resultParams = rawData.split(";");
                for (String resultParam : resultParams) {
                    if (resultParam.startsWith("resultStatus")) {
                        resultStatus = gatValue(resultParam, "resultStatus");
                    }
                    if (resultParam.startsWith("result")) {
                        result = gatValue(resultParam, "result");
                    }
                    if (resultParam.startsWith("memo")) {
                        memo = gatValue(resultParam, "memo");
                    }
                }
            }
        }

        /**
         * Takes the text between key={ and the last }; for example, content memo={ok} with key
         * memo gives ok.
         */
        private String gatValue(String content, String key) {
            String prefix = key + "={";
            return content.substring(content.indexOf(prefix) + prefix.length(),
                    content.lastIndexOf("}"));
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getResult() {
            return result;
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }
    }
}
