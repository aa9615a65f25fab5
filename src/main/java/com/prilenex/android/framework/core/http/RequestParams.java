package com.prilenex.android.framework.core.http;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
	private String name = "Request";
	private String tag = "";
	private Map<String, String> headers;

	public RequestParams() {
	}

	/**
	 * Never returns null. Until setHeaders is called, each call returns a new empty map that this
	 * object does not keep.
	 */
	public Map<String, String> getHeaders() {
		if (headers == null) {
			return new HashMap<String, String>();
		}
		return headers;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public String getName() {
		return name;
	}

	public String getTag() {
		return tag;
	}

}
