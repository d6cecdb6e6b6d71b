/*
 * Shows a title, a message and one confirm button that closes the dialog.
 */
package com.gardanex.app.android.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;

/**
 * Message dialog with a confirm button. It reads "title" (optional) and "content" from the Bundle
 * returned by getArguments().
 */
public class InformationDialog extends LoggingFragment implements OnClickListener {

  @Override
  protected String getFragmentTag() {
    return "DialogInformation";
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    // A missing "title" key gives null, and the dialog is then built without a title.
    String title = getArguments().getString("title");
    if(title != null) {
      builder.setTitle(title);
    }
    return builder.setMessage(getArguments().getString("content")).setPositiveButton(R.string.confirm, this).create();
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Only the positive button is handled. Any other value of which is ignored.
    switch(which) {
      case Dialog.BUTTON_POSITIVE:
        dismiss();
        break;
    }
  }
}
