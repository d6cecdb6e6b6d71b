/*
 * Non-cancelable dialog with new and confirm password fields and its own confirm and cancel
 * buttons. Confirm runs validate, which checks that both fields match and then that the password
 * meets the resource minimum length. Success passes the password to the PasswordCreateListener and
 * dismisses, while failure marks the new-password field. Cancel goes through onCancel to
 * listener.onCancelled. A caller can pass an error resource to the constructor to reopen the
 * dialog with that error already shown.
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

public class CreatePasswordDialog extends LoggingFragment {
    PasswordCreateListener listener;
    /**
     * -1 means no pending error; any other value is used as a string resource id.
     */
    private int pendingErrorRes = -1;

    public CreatePasswordDialog() {
        setCancelable(false);
    }

    /**
     * A fragment recreated by the system uses the no-argument constructor, so an error passed here
     * is not restored then.
     */
    public CreatePasswordDialog(int pendingErrorRes){
        this();
        this.pendingErrorRes = pendingErrorRes;
    }

    private void showError(EditText passwordField, int errorRes) {
        passwordField.requestFocus();
        passwordField.setError(getActivity().getText(errorRes));
    }

    @Override
    protected String getFragmentTag() {
        return "DialogPasswordCreate";
    }

    protected boolean validate() {
        boolean valid = true;

        EditText passwordField = (EditText) getDialog().findViewById(R.id.value_password_new);
        EditText confirmField = (EditText) getDialog().findViewById(R.id.value_password_confirm);
        // Mismatch is checked first, and both errors mark the new-password field; with a minimum
        // of 6, "abc"/"abd" reports a mismatch and "abc"/"abc" reports too short.
        if (!passwordField.getText().toString().equals(confirmField.getText().toString())) {
            showError(passwordField, R.string.error_password_mismatch);
            valid = false;
        } else if (passwordField.getText().toString().length() < getActivity().getResources().getInteger(R.integer.password_min_length)) {
            showError(passwordField, R.string.error_password_too_short);
            valid = false;
        }

        return valid;
    }

    protected String getNewPassword() {
        EditText passwordField = (EditText) getDialog().findViewById(R.id.value_password_new);
        return passwordField.getText().toString();
    }

    public void setListener(PasswordCreateListener listener) {
        this.listener = listener;
    }

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_password_create, null);

        ((TextView) view.findViewById(R.id.dialog_title_text)).setText(R.string.title_password);

        Button okButton = (Button) view.findViewById(R.id.dialog_button_one);
        okButton.setText(R.string.confirm);
        okButton.setOnClickListener(new CreatePasswordConfirmListener(this));

        Button cancelButton = (Button) view.findViewById(R.id.dialog_button_two);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(new CreatePasswordCancelListener(this));

        builder.setView(view);

        // The buttons are plain layout views, not AlertDialog buttons, so a click never closes the
        // dialog by itself; the listeners decide.
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(listener != null){
            listener.onCancelled();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(pendingErrorRes != -1){
            showError((EditText) getDialog().findViewById(R.id.value_password_new), pendingErrorRes);
            // Cleared so the error appears on the first resume only.
            pendingErrorRes = -1;
        }
    }
}
