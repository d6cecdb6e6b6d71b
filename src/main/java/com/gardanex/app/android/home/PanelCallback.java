/*
 * Contract for a panel: it takes device events and builds its view.
 */
package com.gardanex.app.android.home;

import android.view.View;
import android.view.ViewGroup;

/**
 * 面板回调
 */
interface PanelCallback {
	void update(int event, Object data);

	View createView(ViewGroup container);
}
