/*
 * Confirm button handler with no validation: the typed password, even an empty one, goes to the
 * owner's listener if set, and then the dialog dismisses.
 */
package com.gardanex.app.android.home;

import android.view.View;

class VerifyConfirmListener implements View.OnClickListener {
    final VerifyPasswordDialog owner;

    VerifyConfirmListener(VerifyPasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onPasswordVerified(owner.getPassword());
        }
        owner.getDialog().dismiss();
    }
}
