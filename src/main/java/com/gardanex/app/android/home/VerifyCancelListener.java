/*
 * Cancel button handler: cancels the owner's dialog, so its onCancel calls the listener's
 * onCancelled.
 */
package com.gardanex.app.android.home;

import android.view.View;

class VerifyCancelListener implements View.OnClickListener {
    final VerifyPasswordDialog owner;

    VerifyCancelListener(VerifyPasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getDialog().cancel();
    }
}
