/*
 * Runs once per process at startup: after the base setup it creates the UinManager store, then
 * calls RequestManager.getInstance only for its side effect.
 */
package com.prilenex.android.framework.core;

import im.yangqiang.android.base.UinManager;
import im.yangqiang.android.http.RequestManager;

/**
 * Sets up the stores and the request queue with the Application before any screen uses them.
 */
public class BaseApplication extends im.yangqiang.android.base.BaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		UinManager.init(this);
		RequestManager.getInstance(this);
	}
}
