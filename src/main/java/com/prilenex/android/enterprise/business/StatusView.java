/*
 * Adds a single integer status callback to the BaseView contract.
 */
package com.prilenex.android.enterprise.business;

import com.prilenex.android.framework.core.BaseView;

public interface StatusView extends BaseView {
	public void showStatus(int status);
}
