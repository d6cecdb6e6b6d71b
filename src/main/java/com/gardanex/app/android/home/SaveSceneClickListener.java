/*
 * List click handler that forwards the tapped position to SaveSceneDialog.saveTheme, which also
 * dismisses the dialog.
 */
package com.gardanex.app.android.home;

import android.content.DialogInterface;

class SaveSceneClickListener implements DialogInterface.OnClickListener {
    final SaveSceneDialog owner;

    SaveSceneClickListener(SaveSceneDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.saveTheme(which);
    }
}
