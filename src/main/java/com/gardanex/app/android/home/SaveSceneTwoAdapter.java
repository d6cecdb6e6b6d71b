/*
 * Builds the button set for SaveSceneTwoPanel as soon as it is constructed, taking the host
 * fragment from that panel.
 */
package com.gardanex.app.android.home;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * 保存标准情景二的适配器
 */
class SaveSceneTwoAdapter extends AbstractButtonAdapter {
    final SaveSceneTwoPanel panel;
    
	public SaveSceneTwoAdapter(SaveSceneTwoPanel panel, Context context, LayoutInflater inflater) {
		super(panel.host, context, inflater);
        this.panel = panel;
        rebuildButtons();
	}

}
