/*
 * Holds one LED module setting for LedSettingFragment, together with its owning fragment and a
 * per-type index that the fragment's assignIndexes sets.
 */
package com.gardanex.app.android.home;

import com.gardanex.app.android.home.lib.ModuleSetting;

class LedChannel {
    final LedSettingFragment owner;
    
    public int index;
    
    public ModuleSetting channel;
    
    public LedChannel(LedSettingFragment owner, ModuleSetting channel, int index) {
        super();
        
        this.owner = owner;
        this.channel = channel;
        this.index = index;
    }
}
