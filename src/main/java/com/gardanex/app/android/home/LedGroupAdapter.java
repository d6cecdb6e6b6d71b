/*
 * Backs one LED group's checklist. Its rows are the owner's shared items list, and each row is a
 * checkbox labelled by the module's name or a type-based fallback, checked when the current group
 * already has that module. checkedItems is filled twice: getView adds existing members as rows are
 * built, and onClick adds or removes on each tap. save then checks the collected modules and
 * passes them to the group. setGroup must be called before any row is built, because getView reads
 * group.
 */
package com.gardanex.app.android.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.ixreno.state.device.Channel;
import com.ixreno.state.device.GroupOwner;
import com.ixreno.state.device.Module;
import com.ixreno.state.device.Presettable;
import com.a.a.util.ByteUtil;
import com.gardanex.app.android.home.lib.ColdWarmLedChannel;
import com.gardanex.app.android.home.lib.ColorLedChannel;
import com.gardanex.app.android.home.lib.WhiteLedChannel;
import com.gardanex.app.android.home.lib.ble.config.DefaultDevice;

import java.util.ArrayList;
import java.util.List;

class LedGroupAdapter extends BaseAdapter implements View.OnClickListener {
    
    final LedGroupFragment owner;
    private LayoutInflater inflater;
    private Channel selectedItem;
    private GroupOwner group;
    
    private List checkedItems = new ArrayList();
    
    public LedGroupAdapter(LedGroupFragment owner) {
        super();
        
        this.owner = owner;
        this.inflater = LayoutInflater.from(owner.getActivity());
    }
    
    /**
     * Uses the module's own name when it has one; otherwise it picks a type-specific string with
     * the one-based code, so code 0 becomes "1" in the label; a module of any other type throws.
     */
    private String ledLabel(Module led) {
        String label = null;
        
        label = led.getName();
        
        if (label == null) {
            if (led instanceof WhiteLedChannel) {
                label = owner.getString(R.string.label_button_white_led, led.getCode() + 1);
            } else if (led instanceof ColdWarmLedChannel) {
                label = owner.getString(R.string.label_button_cold_warm_led, led.getCode() + 1);
            } else if (led instanceof ColorLedChannel) {
                label = owner.getString(R.string.label_button_color_led, led.getCode() + 1);
            } else {
                throw new RuntimeException();
            }
        }
        
        return label;
    }
    
    /**
     * Hands setMembers a separate list, so later taps that change checkedItems do not reach the
     * list already passed to the group.
     */
    private List copyChecked() {
        List list = new ArrayList();
        
        list.addAll(checkedItems);
        
        return list;
    }
    
    /**
     * Stops at the first inactive module, shows one message naming it through ledLabel, and
     * returns false so save does nothing.
     */
    private boolean validateChecked() {
        boolean ok = true;
        
        for (Module led : (List<Module>) checkedItems) {
            if (!led.isActive()) {
                ok = false;
                
                ByteUtil.showToast(
                    owner.getActivity(),
                    owner.getString(R.string.desc_can_not_select_off_led, ledLabel(led)));
                
                break;
            }
        }
        
        return ok;
    }
    
    /**
     * A non-empty selection looks up the device preset whose code equals
     * DefaultDevice.toLedScanIndex of this group's code. An empty selection skips the lookup and
     * passes a null preset and a null selected item, so the group is saved with no members.
     */
    public void save() {
        if (validateChecked()) {
            List list = copyChecked();
            Presettable sourcePreset = null;
            
            if (list.size() > 0) {
                for (Presettable preset : (List<Presettable>) owner.device.getPresets()) {
                    if (preset.getCode() == DefaultDevice.toLedScanIndex(group.getCode())) {
                        sourcePreset = preset;
                        
                        break;
                    }
                }
            }
            
            group.setMembers(list, sourcePreset, list.size() > 0 ? selectedItem : null);
        }
    }
    
    public void setSelectedItem(Channel selectedItem) {
        this.selectedItem = selectedItem;
    }
    
    /**
     * Clears the checked list because getView re-adds the new group's members as the rows are
     * rebuilt; without this, modules from the previous group would stay checked for saving.
     */
    public void setGroup(GroupOwner group) {
        this.group = group;
        
        this.checkedItems.clear();
    }
    
    @Override
    public int getCount() {
        return owner.items.size();
    }
    
    @Override
    public Object getItem(int position) {
        return owner.items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_led_group, parent, false);
        }
        
        CheckBox check = (CheckBox) view.findViewById(R.id.checkbox_led);
        
        Module item = (Module) getItem(position);
        
        check.setText(ledLabel(item));
        check.setChecked(group.hasMember(item));
        
        // Seeds checkedItems with existing members so a save with no taps keeps the group as it
        // was.
        if (group.hasMember(item)) {
            checkedItems.add(item);
        }
        
        // The tag carries the module to onClick, which has only the checkbox view to go on.
        check.setTag(item);
        check.setOnClickListener(this);
        
        return view;
    }
    
    @Override
    public void onClick(View view) {
        CheckBox check = (CheckBox) view;
        Module led = (Module) view.getTag();
        
        if (check.isChecked()) {
            checkedItems.add(led);
        } else {
            checkedItems.remove(led);
        }
    }
}
