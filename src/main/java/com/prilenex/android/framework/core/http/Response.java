/*
 * A plain holder that Gson fills by field name. A reply without a code key leaves code at 0, which
 * reads the same as success.
 */
package com.prilenex.android.framework.core.http;

/**
 * The server's JSON envelope: {"code": int, "msg": String, "data": any}; code 0 is success.
 */
public class Response<T> {
	private int code;
	private String msg;
	private T data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
