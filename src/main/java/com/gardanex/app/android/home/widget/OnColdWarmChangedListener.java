package com.gardanex.app.android.home.widget;

/**
 * Cold/warm change listener for cold/warm picker
 */
public interface OnColdWarmChangedListener {

	/**
	 * From touch, both are 0..255, sent on release.
	 */
	public void onColdWarmChanged(int coldValue, int warmValue);
}
