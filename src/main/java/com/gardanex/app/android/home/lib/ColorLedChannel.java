/*
 * Passes its four constructor values straight to AbstractColorLed, keeps a typed owner reference
 * for the package, and answers false from every refreshAction call.
 */
package com.gardanex.app.android.home.lib;

import com.ixreno.state.device.AbstractColorLed;

/**
 * Color LED channel owned by a GardanexDevice. It passes -1 as the last super argument and is never
 * read-only.
 */
public class ColorLedChannel extends AbstractColorLed
  {
    final GardanexDevice owner;

    public ColorLedChannel(GardanexDevice owner, int addr, int index, int channel_index) {
      super(owner, addr, index, channel_index, -1);
      this.owner = owner;
    }

    @Override
    public boolean refreshAction() {
      return false;
    }
  }
