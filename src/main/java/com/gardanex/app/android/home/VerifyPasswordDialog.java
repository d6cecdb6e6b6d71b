/*
 * Non-cancelable single-field password dialog with its own confirm and cancel buttons. Confirm
 * sends the typed text unchecked to the PasswordVerifyListener and dismisses. Cancel reaches
 * onCancel, which calls listener.onCancelled. Passing an error resource to the constructor reopens
 * the dialog with that error shown on the field at the first resume.
 */
package com.gardanex.app.android.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class VerifyPasswordDialog extends LoggingFragment {
    PasswordVerifyListener listener;
    /**
     * -1 means no pending error; any other value is a string resource id.
     */
    private int pendingErrorRes = -1;

    public VerifyPasswordDialog() {
        // Back and outside touches therefore do not close the dialog.
        setCancelable(false);
    }

    public VerifyPasswordDialog(int pendingErrorRes) {
        this();
        this.pendingErrorRes = pendingErrorRes;
    }

    private void showError(EditText passwordField, int errorRes) {
        passwordField.requestFocus();
        passwordField.setError(getActivity().getText(errorRes));
    }

    @Override
    protected String getFragmentTag() {
        return "DialogPasswordVerify";
    }

    protected String getPassword() {
        // Reads the field live, so call it only while the dialog exists.
        EditText passwordField = (EditText) getDialog().findViewById(R.id.value_password_verify);
        return passwordField.getText().toString();
    }


    public void setListener(PasswordVerifyListener listener) {
        this.listener = listener;
    }

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_password_verify, null);

        ((TextView) view.findViewById(R.id.dialog_title_text)).setText(R.string.title_password);

        Button okButton = (Button) view.findViewById(R.id.dialog_button_one);
        okButton.setText(R.string.confirm);
        okButton.setOnClickListener(new VerifyConfirmListener(this));

        Button cancelButton = (Button) view.findViewById(R.id.dialog_button_two);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(new VerifyCancelListener(this));

        builder.setView(view);

        // The buttons are plain layout views, so clicks do not close the dialog automatically.
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (pendingErrorRes != -1) {
            // The dialog exists by onResume, so the field lookup succeeds here; resetting to -1
            // shows the error once.
            showError((EditText) getDialog().findViewById(R.id.value_password_verify), pendingErrorRes);
            pendingErrorRes = -1;
        }
    }
}
