/*
 * Per-device handler that turns service events into UI. It reconnects on one connection state,
 * opens create- or verify-password dialogs, shows error toasts, and then forwards each event to
 * the manager's listeners. Dialog answers come back through the password listener callbacks, which
 * pass the password to the device or, on cancel, disable and disconnect it. The manager's activity
 * must be a FragmentActivity, because the dialogs are shown on its support fragment manager.
 */
package com.gardanex.app.android.home;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;
import com.gardanex.app.android.home.lib.GardanexDevice;

class DeviceController implements PasswordCreateListener, PasswordVerifyListener {

    final DeviceManagerImpl manager;
    private GardanexDevice device;
    private CreatePasswordDialog passwordCreateDialog;
    private VerifyPasswordDialog passwordVerifyDialog;

    public DeviceController(DeviceManagerImpl manager, GardanexDevice device) {
        this.manager = manager;
        this.device = device;
    }

    private void showCreatePasswordDialog(int messageId) {
        // A non-null field means a dialog of this kind is showing. onPasswordCreated and
        // onCancelled clear it, so until then no second create dialog appears.
        if (passwordCreateDialog == null) {
            // A negative id, such as the -1 the prompt methods pass, selects the dialog's
            // no-argument constructor; any other value is passed on as a message resource id.
            if (messageId < 0) {
                passwordCreateDialog = new CreatePasswordDialog();
            } else {
                passwordCreateDialog = new CreatePasswordDialog(messageId);
            }
            passwordCreateDialog.setListener(this);
            passwordCreateDialog.show(((FragmentActivity) this.manager.activity).getSupportFragmentManager(), "DialogPasswordCreate");
        }
    }

    /**
     * Same single-instance guard as the create dialog, keyed on passwordVerifyDialog.
     */
    private void showVerifyPasswordDialog(int messageId) {
        if (passwordVerifyDialog == null) {
            if (messageId < 0) {
                passwordVerifyDialog = new VerifyPasswordDialog();
            } else {
                passwordVerifyDialog = new VerifyPasswordDialog(messageId);
            }
            passwordVerifyDialog.setListener(this);
            passwordVerifyDialog.show(((FragmentActivity) this.manager.activity).getSupportFragmentManager(), "DialogPasswordVerify");
        }
    }

    private void showToast(int messageId) {
        Toast.makeText(this.manager.activity, this.manager.activity.getString(messageId), Toast.LENGTH_SHORT).show();
    }

    private void promptCreatePassword() {
        showCreatePasswordDialog(-1);
    }

    private void promptVerifyPassword() {
        showVerifyPasswordDialog(-1);
    }

    public GardanexDevice getDevice() {
        return device;
    }

    /**
     * Called by DeviceRefreshTask and DeviceUpdateTask, both posted through runOnUiThread. For
     * events 10000 and 10001 the attachment is cast to Integer, so any other type there throws
     * ClassCastException before the listeners are notified.
     */
    public void handleUpdate(int event, Object attachment) {
        Logger.infoIfAllowed("DeviceManagerImpl", "onDeviceUpdated()");

        switch (event) {
            case 10000:
                // connection state changed
                switch (((Integer) attachment).intValue()) {
                    case 1:
                        // Only a device that is both added and enabled reconnects; onCancelled
                        // calls setEnabled(false) on the device.
                        if (device.isAdded() && device.isEnabled()) {
                            device.connect();
                        }
                        break;
                }
                break;
            case 10100:
                promptCreatePassword();
                break;
            case 10101:
                promptVerifyPassword();
                break;
            case 10001:
                // error reported by the device
                int errorCode = ((Integer) attachment).intValue();
                switch (errorCode) {
                    case 20000:
                        // The connect-fail toast is shown only for devices not yet added.
                        if (!device.isAdded()) {
                            showToast(R.string.error_connect_fail);
                        }
                        break;
                    case 20100:
                    case 20102:
                        // Both create errors reopen the create dialog with a message: 20100 picks
                        // error_password_create_fail and 20102 picks the wrong-value text. If a
                        // create dialog is still open, the guard skips this and the message is not
                        // shown.
                        showCreatePasswordDialog(errorCode == 20100 ? R.string.error_password_create_fail : R.string.error_password_create_wrong_value);
                        break;
                    case 20101:
                        // A partial failure only shows a toast and opens no dialog.
                        showToast(R.string.error_password_create_fail_partially);
                        break;
                    case 20103:
                    case 20104:
                        showVerifyPasswordDialog(errorCode == 20103 ? R.string.error_password_verify_fail : R.string.error_password_verify_wrong_value);
                        break;
                    case 20003:
                        // The device name fills the format argument of
                        // error_service_compatibility.
                        if (!device.isAdded()) {
                            Logger.infoIfAllowed("DeviceManagerImpl", "show error_service_compatibility");
                            ByteUtil.showToast(manager.activity, manager.activity.getString(R.string.error_service_compatibility, new Object[] { device.getDeviceName() }));
                        }
                        break;
                }
                break;
        }
        // Listeners hear about every event, including those handled above, after the local
        // handling is done.
        manager.notifyDeviceUpdated(getDevice(), event, attachment);
    }

    public void onDeviceAdded() {
        Logger.infoIfAllowed("DeviceManagerImpl", "onDeviceAdded()");
        manager.notifyDeviceAdded(getDevice());
    }

    public void onDeviceDeleted() {
        Logger.infoIfAllowed("DeviceManagerImpl", "onDeviceDeleted()");
        manager.notifyDeviceDeleted(getDevice());
    }

    @Override
    public void onCancelled() {
        // Cancelling either dialog disables and disconnects the device and clears both dialog
        // fields, so a later prompt of either kind can be shown again.
        device.setEnabled(false);
        device.disconnect();
        this.passwordCreateDialog = null;
        this.passwordVerifyDialog = null;
    }

    @Override
    public void onPasswordCreated(String password) {
        // The field is cleared before the device call, so a failure reported back as 20100 or
        // 20102 can open a fresh dialog.
        this.passwordCreateDialog = null;
        this.device.createPassword(password);
    }

    @Override
    public void onPasswordVerified(String password) {
        // Cleared first for the same reason, so that 20103 or 20104 can reopen the verify dialog.
        this.passwordVerifyDialog = null;
        this.device.verifyPassword(password);
    }
}
