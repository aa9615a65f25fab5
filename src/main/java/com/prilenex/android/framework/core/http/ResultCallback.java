package com.prilenex.android.framework.core.http;

import java.lang.reflect.Type;

/**
 * 用于异步请求结果的回调接口.
 */
public interface ResultCallback<Data> {
	/**
	 * Callback invoked when the request fails.
	 */
	void onFailure(int statusCode, Throwable error);

	/**
	 * Callback invoked when the server's envelope was read.
	 * 
	 * @param statusCode the envelope's code, 0 on success
	 * @param body the envelope's msg
	 */
	void onSuccess(int statusCode, String body, Data data);
	
	/**
	 * Type the Data argument of onSuccess stands for. TypedCallback returns Object.class unless a
	 * Type is given.
	 */
	Type getType();
}
