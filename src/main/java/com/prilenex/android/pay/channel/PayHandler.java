/*
 * Start and stop hooks that PayManager calls on a payment channel.
 */
package com.prilenex.android.pay.channel;

public interface PayHandler<T> {

	/**
	 * 停止支付
	 */
	public void stop();
	
	/**启动支付
	 */
	public abstract void start();

}
