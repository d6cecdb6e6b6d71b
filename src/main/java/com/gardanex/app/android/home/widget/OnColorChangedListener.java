package com.gardanex.app.android.home.widget;

/**
 * Color change listener for color picker
 */
public interface OnColorChangedListener {

	/**
	 * Opaque color, or white if the release misses the bitmap.
	 */
	public void onColorChanged(int color);
}
