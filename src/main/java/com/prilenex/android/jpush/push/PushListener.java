/*
 * Base observer for push events: update sends a PushEntity to onEntityReceived and a String to
 * onRegistrationIdReceived, and ignores any other data, including null.
 */
package com.prilenex.android.jpush.push;

import android.content.Context;

import java.util.Observable;
import java.util.Observer;

public abstract class PushListener implements Observer {
	/**
	 * Set at construction and exposed to subclasses through getContext.
	 */
	private Context context;

	public PushListener(Context context) {
		this.context = context;
	}

	protected abstract void onEntityReceived(PushEntity entity);

	protected abstract void onRegistrationIdReceived(String registrationId);

	protected Context getContext() {
		return context;
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof PushEntity) {
			onEntityReceived((PushEntity) data);
		} else if (data instanceof String) {
			onRegistrationIdReceived((String) data);
		}
	}
}
