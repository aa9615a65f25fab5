package com.prilenex.android.pay.channel;

/**
 * 支付配置
 */
public final class PayConfig {

	/**
	 * 微信开放平台对应的键
	 */
	public static String wePayKey="";
        /**
         * 支付宝开放平台对应的键
         */
        public static String aliPayKey="";

}
