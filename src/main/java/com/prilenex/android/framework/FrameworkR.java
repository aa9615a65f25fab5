package com.prilenex.android.framework;

/**
 * The framework's resource ids, as aapt writes them into R.
 */
public final class FrameworkR {
	public static final class Layout {
		public static final int layout_dialog_status = R.layout.layout_dialog_status;
	}

	public static final class Id {
		public static final int stateProgressBar = R.id.stateProgressBar;
		public static final int stateText = R.id.stateText;
	}
}
