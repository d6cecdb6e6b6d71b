/*
 * Renames the device. onCreateView puts the device's current name into the input field. A confirm
 * tap hides the keyboard, checks the trimmed name's byte length against the min and max integer
 * resources, and only then calls device.setName. The outcome arrives later through onDeviceUpdated
 * events, which show success or failure messages or leave the screen.
 */
package com.gardanex.app.android.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.a.a.util.ByteUtil;
import com.gardanex.app.android.home.lib.GardanexDevice;

public class RenameFragment extends BaseDeviceFragment implements View.OnClickListener, DeviceListener {
    
    private GardanexDevice device;
    
    private EditText nameInput;
    
    public RenameFragment(GardanexDevice device) {
        this.device = device;
    }
    
    /**
     * Measures length in bytes from getBytes with the platform charset, not in characters. A
     * multi-byte character therefore counts more than once: "Lamp" is 4 bytes, while one 3-byte
     * character alone is 3. A failure sets the error on the field and returns false.
     */
    private boolean validateName() {
        boolean ok = false;
        
        String name = nameInput.getText().toString().trim();
        
        int minLen = getActivity().getResources().getInteger(R.integer.name_min_length);
        int maxLen = getActivity().getResources().getInteger(R.integer.name_max_length);
        
        byte[] bytes = name.getBytes();
        
        if (bytes.length < minLen) {
            nameInput.setError(getText(R.string.error_name_too_short));
        } else if (bytes.length > maxLen) {
            nameInput.setError(getText(R.string.error_name_too_long));
        } else {
            ok = true;
        }
        
        return ok;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        View view = inflater.inflate(R.layout.fragment_device_rename, container, false);
        
        ((TextView) view.findViewById(R.id.button_back)).setOnClickListener(this);
        nameInput = (EditText) view.findViewById(R.id.text_name);
        nameInput.setText(device.getDeviceName());
        ((TextView) view.findViewById(R.id.button_confirm)).setOnClickListener(this);
        
        return view;
    }
    
    @Override
    protected String getFragmentTag() {
        return "FragmentDeviceRename";
    }
    
    @Override
    public void onDeviceAdded(GardanexDevice device) {
        
    }
    
    @Override
    public void onDeviceUpdated(GardanexDevice deviceData, int event, Object data) {
        if (device == deviceData) {
            // Only events for this fragment's device object are handled. Event 10000 with data 5
            // and event 10300 close the screen, result codes 20109 and 20110 show the rename
            // failure, and event 10004 shows success.
            switch (event) {
                case 10000: {
                    if ((Integer) data == 5) {
                        getFragmentManager().popBackStack();
                    }
                    
                    break;
                }
                case 10001: {
                    int code = (Integer) data;
                    
                    switch (code) {
                        case 20109:
                        case 20110:
                            ByteUtil.showToast(getActivity(), R.string.desc_rename_failure);
                            
                            break;
                        default:
                            break;
                    }
                    
                    break;
                }
                case 10004: {
                    ByteUtil.showToast(getActivity(), R.string.desc_rename_success);
                    
                    break;
                }
                case 10300: {
                    getFragmentManager().popBackStack();
                    
                    break;
                }
                default:
                    break;
            }
        }
    }
    
    @Override
    public void onDeviceDeleted(GardanexDevice device) {
        
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_back: {
                getFragmentManager().popBackStack();
                
                break;
            }
            case R.id.button_confirm: {
                hideKeyboard();
                
                if (validateName()) {
                    // The name is trimmed again here, so the value sent matches the one that was
                    // validated.
                    device.setName(nameInput.getText().toString().trim());
                }
                
                break;
            }
            default:
                break;
        }
    }
}
