/*
 * Edits the type and name of LED module settings at addresses 0xf0 through 0xf6. The constructor
 * wraps the device's module settings in LedChannel objects and numbers them by type. onCreateView
 * binds each address's spinner and name field to its channel. A spinner change rewrites the type,
 * renumbers the channels and refreshes a 14-unit budget display, which also enables or disables
 * save. Save copies the trimmed names into the settings and sends them all to the device, and
 * event 10305 reloads everything from the device.
 */
package com.gardanex.app.android.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;
import com.gardanex.app.android.home.lib.ModuleSetting;
import com.gardanex.app.android.home.lib.GardanexDevice;
import com.gardanex.app.android.home.lib.ble.config.DefaultDevice;

public class LedSettingFragment extends BaseDeviceFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, DeviceListener {
    private static final String TAG = "FragmentDeviceLedSetting";
    
    private GardanexDevice device;
    /**
     * Kept in the order getModuleSettings returns; save sends the settings back in that same
     * order.
     */
    private LedChannel[] channels;
    
    /**
     * Maps a module address to its name field; any address outside 0xf0 through 0xf6 throws, with
     * the address in the message.
     */
    private int nameInputId(int addr) {
        int res;
        
        switch (addr) {
            case 0xf0:
                res = R.id.name_0;
                break;
            
            case 0xf1:
                res = R.id.name_1;
                break;
            
            case 0xf2:
                res = R.id.name_2;
                break;
            
            case 0xf3:
                res = R.id.name_3;
                break;
            
            case 0xf4:
                res = R.id.name_4;
                break;
            
            case 0xf5:
                res = R.id.name_5;
                break;
            
            case 0xf6:
                res = R.id.name_6;
                break;
            
            default:
                throw new RuntimeException("invalid address " + addr);
        }
        
        return res;
    }
    
    /**
     * Parallel to nameInputId, mapping the same addresses to the type spinners; both must accept
     * the same addresses, because every channel is looked up in both.
     */
    private int typeSpinnerId(int addr) {
        int res;
        
        switch (addr) {
            case 0xf0:
                res = R.id.type_0;
                break;
            
            case 0xf1:
                res = R.id.type_1;
                break;
            
            case 0xf2:
                res = R.id.type_2;
                break;
            
            case 0xf3:
                res = R.id.type_3;
                break;
            
            case 0xf4:
                res = R.id.type_4;
                break;
            
            case 0xf5:
                res = R.id.type_5;
                break;
            
            case 0xf6:
                res = R.id.type_6;
                break;
            
            default:
                throw new RuntimeException("invalid address " + addr);
        }
        
        return res;
    }
    
    /**
     * device must be a DefaultDevice or the cast throws. Each wrapper starts at index 0, and
     * assignIndexes then numbers the color and cold/warm ones.
     */
    private void loadChannels() {
        ModuleSetting[] chans = ((DefaultDevice) device).getModuleSettings();
        
        channels = new LedChannel[chans.length];
        
        for (int i = 0; i < chans.length; i++) {
            channels[i] = new LedChannel(this, chans[i], 0);
        }
        
        assignIndexes();
    }
    
    /**
     * Loading in the constructor means channels exist before onCreateView iterates them.
     */
    public LedSettingFragment(GardanexDevice device) {
        this.device = device;
        
        loadChannels();
    }
    
    private int countColorLeds() {
        int count = 0;
        
        for (LedChannel chan : channels) {
            // Type 0x20 is the color type in channelLabel and costs 4 units in the budget.
            if (chan.channel.type == 0x20) {
                count++;
            }
        }
        
        return count;
    }
    
    private int countWarmLeds() {
        int count = 0;
        
        for (LedChannel chan : channels) {
            // Type 0x21 is the cold/warm type in channelLabel and costs 2 units in the budget.
            if (chan.channel.type == 0x21) {
                count++;
            }
        }
        
        return count;
    }
    
    /**
     * Numbers each type separately in list order. For types 0x20, 0x21, 0x20, 0x00 the indexes
     * become 0, 0, 1, and the 0x00 channel keeps whatever index it already had.
     */
    private void assignIndexes() {
        int colorIndex = 0;
        int warmIndex = 0;
        
        for (LedChannel chan : channels) {
            switch (chan.channel.type) {
                case 0x20: {
                    chan.index = colorIndex;
                    colorIndex++;
                    
                    break;
                }
                case 0x21: {
                    chan.index = warmIndex;
                    warmIndex++;
                    
                    break;
                }
            }
        }
    }
    
    /**
     * Any type other than 0x20 or 0x21 returns an empty label, so that channel's name field gets a
     * blank hint.
     */
    private String channelLabel(LedChannel chan) {
        String res = "";
        
        switch (chan.channel.type) {
            case 0x20:
                res = getString(R.string.label_button_color_led, chan.index + 1);
                break;
            
            case 0x21:
                res = getString(R.string.label_button_cold_warm_led, chan.index + 1);
                break;
        }
        
        return res;
    }
    
    /**
     * Example: 2 color and 1 cold/warm LED leave 14 − 8 − 2 = 4 units, shown as room for 1 more
     * color or 2 more cold/warm. With 3 color and 2 cold/warm the result is 14 − 12 − 4 = −2, so
     * the limit message shows and save is disabled.
     */
    private void updateDescription(View parentView) {
        TextView desc1View = (TextView) parentView.findViewById(R.id.description_1);
        TextView desc2View = (TextView) parentView.findViewById(R.id.description_2);
        TextView saveButton = (TextView) parentView.findViewById(R.id.button_save);
        
        int totalColorLeds = countColorLeds();
        int totalWarmLeds = countWarmLeds();
        // 14 units in total; a color LED takes 4, a cold/warm LED takes 2
        int remaining = 14 -
            totalColorLeds * 4 -
            totalWarmLeds * 2;
        
        desc1View.setText(getString(R.string.led_setting_desc_1, totalColorLeds, totalWarmLeds));
        
        if (remaining >= 0) {
            // Both quotients use the same remainder, so they are alternatives, not a combined
            // total: 6 units shows 1 color or 3 cold/warm.
            desc2View.setText(getString(R.string.led_setting_desc_2,
                remaining / 4,
                remaining / 2));
            desc2View.setTextColor(getResources().getColor(R.color.orange));
            saveButton.setTextColor(getResources().getColor(R.color.orange));
            saveButton.setEnabled(true);
        } else {
            desc2View.setText(R.string.led_setting_exceed_max);
            desc2View.setTextColor(getResources().getColor(R.color.red));
            saveButton.setTextColor(getResources().getColor(R.color.grey));
            saveButton.setEnabled(false);
        }
    }
    
    /**
     * Needed after loadChannels has replaced the LedChannel objects; otherwise the spinners would
     * still carry the old objects and onItemSelected would edit settings that are no longer saved.
     */
    private void tagSpinners(View parentView) {
        for (LedChannel ledChannel : channels) {
            View view;
            
            view = parentView.findViewById(typeSpinnerId(ledChannel.channel.address));
            view.setTag(ledChannel);
        }
    }
    
    /**
     * Positions are the inverse of onItemSelected: 0 means 0x21, 1 means 0x20, and 2 means any
     * other type. The two mappings must change together.
     */
    private void restoreSpinners(View parentView) {
        for (LedChannel ledChannel : channels) {
            Spinner spinner = (Spinner) parentView.findViewById(typeSpinnerId(ledChannel.channel.address));
            
            switch (ledChannel.channel.type) {
                case 0x20:
                    spinner.setSelection(1);
                    break;
                case 0x21:
                    spinner.setSelection(0);
                    break;
                default:
                    spinner.setSelection(2);
                    break;
            }
        }
    }
    
    /**
     * The stored name becomes the field's text and the type label becomes its hint, so a null name
     * leaves only the hint visible.
     */
    private void fillNames(View parentView) {
        for (LedChannel ledChannel : channels) {
            EditText input;
            
            input = (EditText) parentView.findViewById(nameInputId(ledChannel.channel.address));
            
            input.setText(ledChannel.channel.name);
            input.setHint(channelLabel(ledChannel));
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        View view = inflater.inflate(R.layout.fragment_device_led_setting, container, false);
        ((TextView) view.findViewById(R.id.button_back)).setOnClickListener(this);
        
        for (LedChannel ledChannel : channels) {
            // The tag is set before the listener because onItemSelected reads the channel from the
            // spinner's tag.
            Spinner spinner = (Spinner) view.findViewById(typeSpinnerId(ledChannel.channel.address));
            spinner.setTag(ledChannel);
            spinner.setOnItemSelectedListener(this);
        }
        
        view.findViewById(R.id.button_save).setOnClickListener(this);
        
        updateDescription(view);
        restoreSpinners(view);
        fillNames(view);
        
        return view;
    }
    
    @Override
    protected String getFragmentTag() {
        return "FragmentDeviceLedSetting";
    }
    
    @Override
    public void onDeviceAdded(GardanexDevice device) {
        
    }
    
    @Override
    public void onDeviceUpdated(GardanexDevice deviceData, int event, Object data) {
        if (device == deviceData) {
            switch (event) {
                case 10000: {
                    if ((Integer) data == 5) {
                        getFragmentManager().popBackStack();
                    }
                    
                    break;
                }
                case 10300: {
                    getFragmentManager().popBackStack();
                    
                    break;
                }
                case 10305: {
                    // loadChannels comes first because every later step reads the new channels.
                    // tagSpinners must run before restoreSpinners so any selection callback edits
                    // the new objects.
                    loadChannels();
                    tagSpinners(getView());
                    updateDescription(getView());
                    fillNames(getView());
                    restoreSpinners(getView());
                    
                    ByteUtil.showToast(getActivity(), getString(R.string.desc_operation_done));
                    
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
    public void onClick(View source) {
        switch (source.getId()) {
            case R.id.button_back: {
                getFragmentManager().popBackStack();
                
                break;
            }
            case R.id.button_save: {
                // Every name is read from its field at save time. An empty or all-blank entry is
                // stored as null, which makes fillNames show the type hint again.
                for (LedChannel led : channels) {
                    EditText input = (EditText) getView().findViewById(nameInputId(led.channel.address));
                    String text = input.getText().toString().trim();
                    
                    if (text.length() == 0) {
                        text = null;
                    }
                    
                    led.channel.name = text;
                }
                
                // Built in the same order as channels, so each setting keeps its position from
                // getModuleSettings.
                ModuleSetting[] chans = new ModuleSetting[channels.length];
                
                for (int i = 0; i < chans.length; i++) {
                    chans[i] = channels[i].channel;
                }
                
                device.updateModuleSettings(chans);
                
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Logger.infoIfAllowed(TAG, "onItemSelected()");
        
        // The spinner's tag, set in onCreateView or tagSpinners, identifies which channel to
        // change.
        LedChannel ledChannel = (LedChannel) parent.getTag();
        
        Logger.infoIfAllowed(TAG, "address=" + ByteUtil.toHex((byte) ledChannel.channel.address));
        
        // Inverse of restoreSpinners; any position other than 0, 1 or 2 leaves the type unchanged.
        switch (position) {
            case 0:
                ledChannel.channel.type = 0x21;
                break;
            case 1:
                ledChannel.channel.type = 0x20;
                break;
            case 2:
                ledChannel.channel.type = 0x00;
                break;
        }
        
        // A type change can renumber later LEDs of both kinds and changes the unit budget, so
        // indexes, description and hints are all refreshed; typed names stay until save.
        assignIndexes();
        updateDescription(getView());
        for (LedChannel chan : channels) {
            ((EditText) getView().findViewById(nameInputId(chan.channel.address))).setHint(channelLabel(chan));
        }
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        
    }
}
