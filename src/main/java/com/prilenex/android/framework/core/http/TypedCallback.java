package com.prilenex.android.framework.core.http;

import java.lang.reflect.Type;

public abstract class TypedCallback<T> implements ResultCallback<T> {
	/**
	 * Stays Object.class when the no-argument constructor is used.
	 */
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

}
