/*
 * Confirm button handler: when validation succeeds, it hands the new password to the owner's
 * listener if one is set and dismisses; on failure the dialog stays open with the field error
 * shown.
 */
package com.gardanex.app.android.home;

import android.view.View;

class CreatePasswordConfirmListener implements View.OnClickListener {
    final CreatePasswordDialog owner;

    CreatePasswordConfirmListener(CreatePasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.validate()) {
            if (owner.listener != null) {
                owner.listener.onPasswordCreated(owner.getNewPassword());
            }
            owner.getDialog().dismiss();
        }
    }
}
