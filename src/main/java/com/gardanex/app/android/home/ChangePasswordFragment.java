/*
 * Lets the user change a device's password and reports the outcome. onCreateView wires the fields
 * and reads the allowed length range from resources. The confirm button validates the new password
 * locally and, if it passes, calls the device's changePassword. Success, failure and navigation
 * arrive later as device events through onDeviceUpdated, which ignores events from any other
 * device object.
 */
package com.gardanex.app.android.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;
import com.gardanex.app.android.home.lib.GardanexDevice;

public class ChangePasswordFragment extends BaseDeviceFragment implements View.OnClickListener, DeviceListener {
    /**
     * Device whose events this screen handles and whose password it changes; set once by the
     * constructor.
     */
    private GardanexDevice device;
    
    private EditText oldPasswordField;
    private EditText newPasswordField;
    private EditText verifyPasswordField;

    /**
     * Length bounds read in onCreateView, so validatePassword depends on the view having been
     * created first.
     */
    private int minLength;
    private int maxLength;
    
    public ChangePasswordFragment(GardanexDevice device) {
        super();
        
        this.device = device;
    }

    /**
     * Checks the new password in order: it must match the verify field, then be at least
     * minLength, then be at most maxLength. The first failing check puts its error on the verify
     * field, and the method returns false. For example, with minLength 6, matching entries "abc"
     * fail the second check with the too-short error. The old password is not checked here.
     */
    private boolean validatePassword() {
        String newPassword = newPasswordField.getText().toString();
        String verifyPassword = verifyPasswordField.getText().toString();
        
        if (!newPassword.equals(verifyPassword)) {
            verifyPasswordField.setError(getText(R.string.error_password_mismatch));
            return false;
        } else if (newPassword.length() < minLength) {
            verifyPasswordField.setError(getText(R.string.error_password_too_short));
        } else if (newPassword.length() > maxLength) {
            verifyPasswordField.setError(getText(R.string.error_password_too_long));            
        } else {
            return true;
        }

        return false;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        View rootView = inflater.inflate(R.layout.fragment_device_change_password, container, false);
        
        ((TextView)rootView.findViewById(R.id.button_back)).setOnClickListener(this);
        oldPasswordField = (EditText) rootView.findViewById(R.id.password_old);
        newPasswordField = (EditText) rootView.findViewById(R.id.password_new);
        minLength = getActivity().getResources().getInteger(R.integer.password_min_length);
        maxLength = getActivity().getResources().getInteger(R.integer.password_max_length);

        // The hint is formatted with the minimum and maximum lengths as its two arguments.
        newPasswordField.setHint(getActivity().getString(R.string.desc_inupt_new_password, minLength, maxLength));
        verifyPasswordField = (EditText) rootView.findViewById(R.id.password_new_verify);
        ((TextView)rootView.findViewById(R.id.button_confirm)).setOnClickListener(this);
        
        return rootView;
    }

    @Override
    protected String getFragmentTag() {
        return "FragmentDeviceChangePassword";
    }

    @Override
    public void onDeviceAdded(GardanexDevice deviceData) {

    }

    @Override
    public void onDeviceUpdated(GardanexDevice deviceData, int event, Object data) {
        Logger.infoIfAllowed("FragmentDeviceChangePassword", "onDeviceUpdated(., " + event + ", " + data + ")");
        
        // Reference comparison, so an event from any other device object is ignored.
        if (this.device != deviceData) {
            return;
        }

        // 按设备事件码处理
        switch (event) {
            case 10000:
                // For events 10000 and 10001, data must be an Integer; anything else makes the
                // cast or unboxing throw.
                if ((Integer) data == 5) {
                    // 回退
                    getFragmentManager().popBackStack();
                }
                break;
            case 10001:
                switch((Integer)data) {
                case 20105:
                case 20108:
                    ByteUtil.showToast(getActivity(), R.string.desc_change_password_failure);
                    break;
                case 20106:
                    ByteUtil.showToast(getActivity(), R.string.desc_change_password_partial_failure);
                    break;
                case 20107:
                    // Code 20107 is logged and shows the old-password failure message; 20105 and
                    // 20108 share the general failure message.
                    Logger.infoIfAllowed("FragmentDeviceChangePassword", "AbstractGardanexDevice.Error.CHANGE_PASSWORD_OLD_PASSWORD_ERROR");
                    ByteUtil.showToast(getActivity(), R.string.desc_change_password_old_password_failure);
                    break;
                }
                break;
            case 10102:
                ByteUtil.showToast(getActivity(), R.string.desc_change_password_success);
                break;
            case 10300:
                // 回退
                getFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    
    }

    @Override
    public void onDeviceDeleted(GardanexDevice deviceData) {

    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
        case R.id.button_confirm:
            // The keyboard is hidden before validation, so it closes even when validation fails.
            hideKeyboard();

            // The request is sent only when validation passes; its result arrives later through
            // onDeviceUpdated.
            if (validatePassword()) {
                // 改密码
                device.changePassword(oldPasswordField.getText().toString(), newPasswordField.getText().toString());
            }
            
            break;
        case R.id.button_back:
            // 回退
            getFragmentManager().popBackStack();
            break;
        }

    }

}
