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
	 * Callback invoked when the HTTP response was successfully read.
	 * 
	 * @param statusCode (http status code) response HTTP status code
	 * @param body (body string) response body, if any
	 */
	void onSuccess(int statusCode, String body, Data data);
	
	/**
	 * Type the Data argument of onSuccess stands for. TypedCallback returns Object.class unless a
	 * Type is given.
	 */
	Type getType();
}
