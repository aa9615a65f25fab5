/*
 * Static entry point for payments. start has ChannelFactory build a WechatPayer for type 1 or an
 * AlipayPayer for type 2, keeps it in the shared handler and starts it; stop halts that handler.
 * Each payer reads the shared callback when it runs: it asks query for its order and sends results
 * to onEvent under "we_pay" or "ali_pay". So a callback set after start still receives them.
 * loadKeys copies two meta-data values into PayConfig.
 */
package com.prilenex.android.pay.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import com.prilenex.android.pay.AlipayPayer;
import com.prilenex.android.pay.WechatPayer;

/**<p>
 * 支持微信和支付宝支付方式
 */
public final class PayManager {
	
	/**
	 * Holds the handler from the latest start; it is set to null when the type is not 1 or 2, and
	 * stop then does nothing.
	 */
	private static PayHandler handler;
	private static PayCallback callback = new PayCallback() {

		@Override
		public void onEvent(String key, int type, Object obj) {
		}

		@Override
		public Object query(String key) {
			return null;
		}
	};

	public static void stop() {
		if (handler != null) {
			handler.stop();
		}
	}

    /**
     * 从配置文件中读取key
     */
    public static void loadKeys(Context context){
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // A key that is missing from the meta-data gives null, and that null is stored in
            // PayConfig.
            String weKey = appInfo.metaData.getString("we_pay_key");
            String aliKey = appInfo.metaData.getString("ali_pay_key");
            PayConfig.wePayKey= weKey;
            PayConfig.aliPayKey = aliKey;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


	/**调起微信或支付宝支付
	 */
	public static void start(Context context,int type) {
		handler = ChannelFactory.create(context, type);
		if (handler != null) {
			handler.start();
		} else {
			// Reports event 11001 with no handler; any type other than 1, such as 5, is reported
			// under "ali_pay".
			callback.onEvent(type == 1 ? "we_pay" : "ali_pay", 11001, null);
		}
	}
	
	
	//设置支付回调
	public static void setCallback(PayCallback payCallback) {
		callback = payCallback;
	}

	private static class ChannelFactory {

		public static PayHandler create(Context context, int channel) {
			PayHandler result = null;
			switch (channel) {
			case 1:
				result = new WechatPayer(context) {

					@Override
					public void onPayResult(int type, Object obj) {
						callback.onEvent("we_pay", type, obj);
					}

					@Override
					public WechatOrder getOrder() {
						// Only a WechatOrder is used as the order; any other value, or null, gives
						// null.
						Object obj = callback.query("we_pay");
						return obj == null
								|| !(obj instanceof WechatOrder) ? null
								: (WechatOrder) obj;
					}
				};
				break;
			case 2:
				result = new AlipayPayer(context) {

					@Override
					public void onPayResult(int type, Object obj) {
						callback.onEvent("ali_pay", type, obj);
					}

					@Override
					public String getOrderInfo() {
						// Only a String counts as order info; anything else gives null.
						Object obj = callback.query("ali_pay");
						return obj == null
								|| !(obj instanceof String) ? null
								: (String) obj;
					}
				};
				break;
			}
			return result;
		}
	}
}
