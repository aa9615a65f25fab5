/*
 * Holds one request's URL, tag, fixed name and a single string map that carries both headers and
 * parameters.
 */
package com.prilenex.android.framework.core.http;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
	private String name = "Request";
	private String tag = "";
	private String url;
	private Map<String, String> headers;

	public RequestParams() {
	}

	/**
	 * When no map is set, a new empty map is returned and not kept, so writes to it never reach
	 * this object.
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

	/**
	 * The request's parameters join the map getHeaders returns, which is what gets signed and sent.
	 */
	public void setParams(Map<String, String> params) {
		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		// Same-key entries are overwritten: header k=a followed by param k=b leaves k=b.
		headers.putAll(params);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public String getTag() {
		return tag;
	}

}
