/*
 * Extends AbstractMeter, forwarding its four constructor values unchanged, keeping a typed owner
 * reference, and answering false from every refreshAction call.
 */
package com.gardanex.app.android.home.lib;

import com.ixreno.state.device.AbstractMeter;

/**
 * Meter channel owned by a GardanexDevice. It passes -1 as the last super argument and is never
 * read-only.
 */
public class WhiteLedChannel extends AbstractMeter
  {
    final GardanexDevice owner;
    
    public WhiteLedChannel(GardanexDevice owner, int addr, int index, int channel_index) {
      super(owner, addr, index, channel_index, -1);
      this.owner = owner;
    }
    
    @Override
    public boolean refreshAction() {
      return false;
    }
  }
