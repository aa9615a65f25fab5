/*
 * Abstract presenter that takes an order through to payment. Each entry point shows a loading view
 * and chains two steps: a converter that yields an order reply (a server order call, or a local
 * reply carrying a known order id), then OrderResponseHandler, which either requests the pay info
 * for that order or passes the outcome to onPayFailed or onOrderData. payInfoCallback reads the
 * pay type and payInfo from that reply, registers this presenter with PayManager and starts it.
 * The PayCallback overrides query and onEvent then read the shared payInfo and orderId fields, and
 * onEvent sends the payment result to validatePay for checking.
 */
package com.prilenex.android.enterprise.business.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.core.AppRequest;
import com.prilenex.android.enterprise.util.UrlConfig;
import com.prilenex.android.framework.core.BasePresenter;
import com.prilenex.android.framework.core.BaseView;
import com.prilenex.android.framework.core.http.Response;
import com.prilenex.android.framework.core.http.ResultCallback;
import com.prilenex.android.framework.core.http.TypedCallback;
import com.prilenex.android.money.MoneyFormat;
import com.prilenex.android.pay.channel.PayCallback;
import com.prilenex.android.pay.channel.PayConfig;
import com.prilenex.android.pay.channel.PayManager;
import com.prilenex.android.pay.AlipayPayer.AlipayResult;
import com.prilenex.android.pay.WechatPayer.WechatOrder;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public abstract class PayPresenter<View extends BaseView> extends BasePresenter<View> implements PayCallback
{
    /**
     * Pay info text from the last successful getPayInfo reply; it starts empty and is overwritten
     * on each success, so query serves the latest order's data.
     */
    private String payInfo = "";
    /**
     * Order id from the last reply that carried one; OrderResponseHandler sets it, and onEvent
     * sends it back in the validatePay parameters.
     */
    private String orderId;

    public PayPresenter(Context context, View baseView)
    {
        super(context, baseView);
    }

    /**
     * Skips order creation for an existing order: the first step builds a local reply with code 0
     * and data {orderId}, so OrderResponseHandler goes straight to requesting the pay info for
     * payType.
     */
    public void createLocalOrder(final String orderId, final int payType)
    {
        getView().showLoading(R.drawable.progress_status_loading, "正在跳转支付");
        getInstance().then(new BasePresenter.ResponseConverter()
        {
            @Override
            public Observable<String> convertResponse(BasePresenter presenter, Response response)
            {
                Response res = new Response();
                res.setCode(0);
                res.setMsg("这是本地接口");
                LinkedTreeMap tree = new LinkedTreeMap();
                tree.put("orderId", orderId);
                res.setData(tree);
                return Observable.just(getGson().toJson(res, Response.class));
            }
        }).then(new OrderResponseHandler(payType)).execute(payInfoCallback);
    }

    private ResultCallback<Object> payInfoCallback = new TypedCallback<Object>()
    {
        @Override
        public void onSuccess(int code, String message, Object data)
        {
            getView().dismissLoading();
            // -100 is the code OrderResponseHandler sets on the reply it returns when it requests
            // no pay info; by then onPayFailed or onOrderData has already run, so nothing is left
            // to do.
            if (code == -100)
            {
                // 双重处理中间异常
            }
            else if (code == 0)
            {
                // Gson reads untyped JSON numbers into a LinkedTreeMap as Double, hence the cast;
                // non-map data or a missing "type" throws here. Types other than 1 and 2 start
                // nothing.
                int type = ((Double) ((LinkedTreeMap) data).get("type")).intValue();
                payInfo = String.valueOf(((LinkedTreeMap) data).get("payInfo"));
                // Registered before start, so this presenter is the PayCallback in place when the
                // payment begins.
                PayManager.setCallback(PayPresenter.this);
                if (1 == type)
                {
                    PayManager.start(getContext(), 1);
                }
                else if (2 == type)
                {
                    PayManager.start(getContext(), 2);
                }
            }
            else
            {
                getView().showToastRes(R.string.toast_server_error);
            }
        }

        @Override
        public void onFailure(int code, Throwable ex)
        {
            ex.printStackTrace();
            getView().dismissLoading();
            getView().showToastRes(R.string.toast_network_error);
        }
    };

    /**
     * Second step of every order chain; each call makes its own instance, which carries that
     * call's payType into the getPayInfo request.
     */
    private class OrderResponseHandler implements BasePresenter.ResponseConverter
    {
        private int payType = -1;

        public OrderResponseHandler(int payType)
        {
            this.payType = payType;
        }

        @Override
        public Observable<String> convertResponse(BasePresenter presenter, Response response)
        {
            // A reply without an order id pays nothing: the id held from before is another order's.
            boolean hasOrderId = false;
            try
            {
                // Null data, data that is not a map, or a map without "orderId" all throw here,
                // leaving hasOrderId false and orderId at its earlier value.
                orderId = ((LinkedTreeMap) response.getData()).get("orderId").toString();
                hasOrderId = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            Observable<String> observable;
            Response res = new Response();
            res.setCode(-100);
            // Default result: a reply with code -100, which payInfoCallback ignores; only the
            // success branch replaces it.
            observable = Observable.just(getGson().toJson(res, Response.class));

            if (response.getCode() == 0 && hasOrderId)
            {
                // 成功，获取签名数据
                AppRequest request = new AppRequest();
                request.setUrl(UrlConfig.buildAppUrl("?invoke=pay&method=getPayInfo"));
                Map<String, String> params = new HashMap<String, String>();
                params.put("orderId", orderId);
                params.put("payType", String.valueOf(payType));
                request.setParams(params);
                observable = createObservable(0, request);
            }
            else if (response.getCode() == 0 || response.getCode() != 10001 && !TextUtils.isEmpty(orderId))
            {
                onPayFailed();
            }
            else
            {
                // The data goes through String.valueOf, so null data arrives as "null".
                onOrderData(String.valueOf(response.getData()));
            }
            return observable;
        }
    }

    /**
     * Called with the order reply's data as text when its code is not 0 and is either 10001 or
     * comes with no order id held.
     */
    protected abstract void onOrderData(String orderData);

    /**
     * Called when an order reply is unusable: code 0 without an order id, or another code except
     * 10001 while an order id is held.
     */
    protected abstract void onPayFailed();

    public void submitExpressOrder(final Map<String, String> params, final int payType, final String courierName)
    {
        getView().showLoading(R.drawable.progress_status_loading, "正在跳转支付");
        getInstance().then(new BasePresenter.ResponseConverter()
        {
            @Override
            public Observable<String> convertResponse(BasePresenter presenter, Response response)
            {
                AppRequest request = new AppRequest();
                request.setParams(params);
                request.setUrl(UrlConfig.buildAppUrl("?invoke=order&method=doOrderForExpressDelivery"));
                return createObservable(0, request);
            }
        }).then(new OrderResponseHandler(payType)).execute(payInfoCallback);
    }

    public void submitBookkeepingOrder(final Map<String, String> params, final int payType)
    {
        getView().showLoading(R.drawable.progress_status_loading, "正在跳转支付");
        getInstance().then(new BasePresenter.ResponseConverter()
        {
            @Override
            public Observable<String> convertResponse(BasePresenter presenter, Response response)
            {
                AppRequest request = new AppRequest();
                request.setParams(params);
                request.setUrl(UrlConfig.buildAppUrl("?invoke=order&method=doOrderForBookkeeping"));
                return createObservable(0, request);
            }
        }).then(new OrderResponseHandler(payType)).execute(payInfoCallback);
    }

    protected abstract ResultCallback<Object> getHttpCallback();

    /**
     * Stops the PayManager that payInfoCallback started.
     */
    public void release()
    {
        PayManager.stop();
    }

    @Override
    public Object query(String code)
    {
        // For "ali_pay" the pay info text is handed over unchanged.
        if ("ali_pay".equals(code))
        {
            return payInfo;
        }
        else if ("we_pay".equals(code))
        {
            try
            {
                // For "we_pay" the pay info must be a JSON object with package, noncestr,
                // partnerid, prepayid, timestamp and sign; a missing key makes get return null and
                // throw, and query then returns null. The app id comes from PayConfig.wePayKey,
                // not from the reply.
                JsonObject object = getGson().fromJson(payInfo, JsonObject.class);
                WechatOrder order = new WechatOrder();
                order.setAppId(PayConfig.wePayKey);
                order.setPackageValue(object.get("package").getAsString());
                order.setNonceStr(object.get("noncestr").getAsString());
                order.setPartnerId(object.get("partnerid").getAsString());
                order.setPrepayId(object.get("prepayid").getAsString());
                order.setTimeStamp(object.get("timestamp").getAsString());
                order.setSign(object.get("sign").getAsString());
                return order;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void validatePay(Map<String, String> params)
    {
        AppRequest request = new AppRequest();
        request.setUrl(UrlConfig.buildAppUrl("?invoke=pay&method=validatePay"));
        // Null params leave the request without parameters; the reply goes to the subclass's
        // getHttpCallback.
        if (params != null)
            request.setParams(params);
        request(0, request, getHttpCallback());
    }

    @Override
    public void onEvent(String processor, int code, Object data)
    {
        getView().dismissLoading();
        if (code == 10001)
        {
            getView().showToastRes(R.string.toast_wechat_no_install);
        }
        else if (code == 10003)
        {
            // processor must be non-null, since a switch on a null String throws; names other than
            // "we_pay" and "ali_pay" do nothing on 10003.
            switch (processor)
            {
                case "we_pay":
                    HashMap<String, String> params = new HashMap<>();
                    // validatePay gets payType 1 for "we_pay" and 2 for "ali_pay"; for "we_pay"
                    // only the order id goes with it.
                    params.put("payType", String.valueOf(1));
                    params.put("orderId", orderId);
                    validatePay(params);
                    break;
                case "ali_pay":
                    AlipayResult alipayResult = (AlipayResult) data;
                    String resultText = alipayResult.getResult();
                    JsonObject resultJson = getGson().fromJson(resultText, JsonObject.class);
                    HashMap<String, String> alipayParams = new HashMap<>();
                    // Gson returns null for empty input, and the check is then sent with an empty
                    // parameter map.
                    if (resultJson != null)
                    {
                        JsonObject responseObj = resultJson.get("alipay_trade_app_pay_response").getAsJsonObject();
                        String appId = responseObj.get("app_id").getAsString();
                        String outTradeNo = responseObj.get("out_trade_no").getAsString();
                        String sellerId = responseObj.get("seller_id").getAsString();
                        String totalAmount = MoneyFormat.toFen(responseObj.get("total_amount").getAsString());
                        alipayParams.put("appId", appId);
                        alipayParams.put("orderId", orderId);
                        alipayParams.put("outTradeNo", outTradeNo);
                        alipayParams.put("payType", String.valueOf(2));
                        alipayParams.put("sellerId", sellerId);
                        alipayParams.put("totalAmount", totalAmount);
                    }
                    validatePay(alipayParams);
                    break;
            }
        }
        else
        {
            getView().showToastRes(R.string.toast_pay_error);
        }
    }
}
