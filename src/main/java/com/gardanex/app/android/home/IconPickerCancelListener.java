package com.gardanex.app.android.home;

import android.content.DialogInterface;

/**
 * Cancel button handler that calls dismiss() on the owning picker dialog.
 */
class IconPickerCancelListener implements DialogInterface.OnClickListener {
		final IconPickerDialog dialog;
		IconPickerCancelListener(IconPickerDialog dialog) {
			this.dialog = dialog;
		}
    @Override
    public void onClick(DialogInterface dialog, int which) {
      this.dialog.dismiss();
    }
  }
