package com.gardanex.app.android.home.lib;

import com.ixreno.state.device.AbstractGroup;

/**
 * Group owned by a GardanexDevice. It passes -1 as the last super argument, and refreshAction() always
 * returns false.
 */
public class GroupChannel extends AbstractGroup
  {
    final GardanexDevice owner;

    public GroupChannel(GardanexDevice owner, int addr, int index, int channel_index) {
      super(owner, addr, index, channel_index, -1);
      this.owner = owner;
    }

    @Override
    public boolean refreshAction() {
      return false;
    }
  }
