/*
 * Loads the ValidateCode native library at class load; validateCode runs in native code.
 */
package com.prilenex.android.framework.toolbox;

public class ValidateCode {
	static {
		System.loadLibrary("ValidateCode");
	}

	public native static String validateCode();
}
