/*
 * Adapts ResultCallback by keeping the Type passed to the constructor (Object.class if none is
 * given). Success and failure are passed down chains of empty hooks, so a subclass overrides only
 * the step it needs.
 */
package com.prilenex.android.framework.core.http;

import java.lang.reflect.Type;

public abstract class TypedCallback<T> implements ResultCallback<T> {
	private Type type = Object.class;

	public TypedCallback() {

	}

	public TypedCallback(Type type) {
		this.type = type;
	}

	@Override
	public Type getType() {
		return type;
	}

	/**
	 * Callbacks may override onSuccess, onResult or onResponse; each default hands on to the next.
	 */
	@Override
	public void onSuccess(int code, String msg, T data) {
		onResult(code, msg, data);
	}

	public void onResult(int code, String msg, T data) {
		onResponse(code, msg, data);
	}

	/**
	 * Last step of the success chain; it does nothing unless overridden.
	 */
	public void onResponse(int code, String msg, T data) {
	}

	@Override
	public void onFailure(int code, Throwable error) {
		onError(code, error);
	}

	public void onError(int code, Throwable error) {
	}

}
