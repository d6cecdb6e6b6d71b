/*
 * Shows a two-button alert whose title and message come from the fragment arguments. A confirm is
 * reported to the target fragment's onActivityResult, with the target request code and
 * BUTTON_POSITIVE as the result code.
 */
package com.gardanex.app.android.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class ConfirmDialog extends LoggingFragment implements DialogInterface.OnClickListener {

    @Override
    protected String getFragmentTag() {
        return "DialogConfirm";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The title is optional: with no "title" argument the dialog simply has none, while
        // "content" is passed to setMessage as it is.
        String title = getArguments().getString("title");
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(getArguments().getString("content"))
               .setPositiveButton(R.string.confirm, this)
               .setNegativeButton(R.string.cancel, this);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button reports back through getTargetFragment() before dismiss(). The
        // negative button calls dismiss() alone, and other buttons are ignored.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // No result Intent is sent, so the receiver can tell a confirm only by the result
                // code matching BUTTON_POSITIVE.
                getTargetFragment().onActivityResult(getTargetRequestCode(), DialogInterface.BUTTON_POSITIVE, null);
                dismiss();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dismiss();
                break;
        }
    }
}
