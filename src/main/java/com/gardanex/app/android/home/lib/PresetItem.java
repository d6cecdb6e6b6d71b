/*
 * Adds only a typed owner reference to AbstractPreset. Its argument order differs from the LED
 * channel constructors, which take addr before index.
 */
package com.gardanex.app.android.home.lib;

import com.ixreno.state.device.AbstractPreset;

/**
 * Preset slot owned by a GardanexDevice. Its constructor takes index before addr and forwards them
 * to super in that order.
 */
public class PresetItem extends AbstractPreset
  {
    final GardanexDevice owner;

    public PresetItem(GardanexDevice owner, int index, int addr, int channel_index) {
      super(owner, index, addr, channel_index);
      this.owner = owner;
    }
  }
