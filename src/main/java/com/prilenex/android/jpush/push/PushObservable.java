/*
 * Makes setChanged public so that PushReceiver, which is not a subclass, can mark changes.
 */
package com.prilenex.android.jpush.push;

import java.util.Observable;

public class PushObservable extends Observable {

	@Override
	public void setChanged() {
		super.setChanged();
	}
}
