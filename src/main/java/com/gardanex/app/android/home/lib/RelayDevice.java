/*
 * Relay item that passes -1 as the last super argument and never reports an action refresh. It
 * hands isShown, refresh and toggle to a RelayController built from the owner and id.
 */
package com.gardanex.app.android.home.lib;

import com.ixreno.state.device.AbstractRelay;
import com.a.a.util.Logger;

public class RelayDevice extends AbstractRelay implements Switchable
  {
    final GardanexDevice owner;
    private RelayController relay;

    public RelayDevice(GardanexDevice owner, int addr, int index, int channel_index, int bitsize, int id) {
      super(owner, addr, index, channel_index, bitsize, -1);
      this.owner = owner;
      this.relay = new RelayController(owner, id);
    }

    @Override
    public boolean refreshAction() {
      return false;
    }

    @Override
    public boolean refreshAll() {
      // Both refreshes run before the results are combined, so the relay state is read even when
      // super reports a change.
      boolean result = super.refreshAll();
      boolean refresh_result = refresh();
      return refresh_result || result;
    }

    @Override
    public boolean isShown() {
      Logger.infoIfAllowed(this.owner.getName(), "Relay.isShown() returns " + relay.isShown());
      return relay.isShown();
    }

    @Override
    public boolean refresh() {
      return relay.refresh();
    }

    @Override
    public void toggle() {
      relay.toggle();
    }
  }
