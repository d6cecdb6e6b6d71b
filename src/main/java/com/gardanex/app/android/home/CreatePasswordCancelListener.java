/*
 * Cancel button handler: cancels the owner's dialog rather than dismissing it, so the owner's
 * onCancel notifies its listener.
 */
package com.gardanex.app.android.home;

import android.view.View;

class CreatePasswordCancelListener implements View.OnClickListener {
    final CreatePasswordDialog owner;

    CreatePasswordCancelListener(CreatePasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getDialog().cancel();
    }
}
