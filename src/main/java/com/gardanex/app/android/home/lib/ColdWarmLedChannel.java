/*
 * Thin subclass that keeps a typed reference to the owning device next to the one passed to super,
 * and answers false from every refreshAction call.
 */
package com.gardanex.app.android.home.lib;

import com.ixreno.state.device.ColdWarmLedModule;

/**
 * Cold/warm LED module owned by a GardanexDevice. It passes -1 as the last super argument and is
 * never read-only.
 */
public class ColdWarmLedChannel extends ColdWarmLedModule
  {
    final GardanexDevice owner;
    
    public ColdWarmLedChannel(GardanexDevice owner, int addr, int index, int channel_index) {
      super(owner, addr, index, channel_index, -1);
      this.owner = owner;
    }

    @Override
    public boolean refreshAction() {
      return false;
    }
  }
