/*
 * A static wrapper over the JPush SDK: init sets debug logging and starts the SDK with the given
 * context, and addObserver registers java.util.Observer instances with PushReceiver.
 */
package com.prilenex.android.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.prilenex.android.jpush.push.PushReceiver;

import java.util.Observer;

public final class JPushManager {
	public static void init(Context context, boolean isDebug) {
		// Debug mode is set before init, so it is already in effect during initialization.
		JPushInterface.setDebugMode(isDebug);
		JPushInterface.init(context);
	}

	/**
	 * All observers go to one static notifier shared by every PushReceiver.
	 */
	public static void addObserver(Observer observer) {
		PushReceiver.addObserver(observer);
	}
}
