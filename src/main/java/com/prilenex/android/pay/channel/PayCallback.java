/*
 * Lets the caller supply order data by key and receive payment events.
 */
package com.prilenex.android.pay.channel;

public interface PayCallback {

	Object query(String key);

	void onEvent(String key, int type, Object obj);
}
