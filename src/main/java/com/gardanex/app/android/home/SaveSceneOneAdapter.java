/*
 * Button adapter for SaveSceneOnePanel; it takes its host fragment from the panel and builds its
 * buttons at once in the constructor.
 */
package com.gardanex.app.android.home;

import android.content.Context;
import android.view.LayoutInflater;

class SaveSceneOneAdapter extends AbstractButtonAdapter {
    final SaveSceneOnePanel panel;
    
	public SaveSceneOneAdapter(SaveSceneOnePanel panel, Context context, LayoutInflater inflater) {
		super(panel.host, context, inflater);
        this.panel = panel;
        rebuildButtons();
	}

}
