/*
 * Dimmer item that also acts as a switchable relay. It hands isShown, refresh and toggle to a
 * RelayController built from the owner and id. refreshAll reports a change if either the inherited
 * refresh or the relay refresh found one.
 */
package com.gardanex.app.android.home.lib;

import com.ixreno.state.device.AbstractDimmer;
import com.a.a.util.Logger;

public class ChannelRelay extends AbstractDimmer implements Switchable
  {
    final GardanexDevice owner;
    private RelayController relay;

    public ChannelRelay(GardanexDevice owner, int addr, int on_time, int channel_index, int bitsize, int id) {
      super(owner, addr, on_time, channel_index, bitsize);
      this.owner = owner;
      this.relay = new RelayController(owner, id);
    }

    @Override
    public boolean refreshAction() {
      boolean result = false;
      if (this.actionIndex < 0) {
        result = false;
      } else {
        // The timer entry at actionIndex is decoded. The action is taken over only when the
        // entry's value equals this item's valueIndex, and an address of 0 clears it.
        ChannelInfo info = ChannelInfoParser.parse(this.actionIndex, (byte[]) owner.timerValues.get(actionIndex));
        if (info.value == this.valueIndex) {
          if (info == null || info.address != 0) {
            this.action = info;
          } else {
            this.action = null;
          }

          result = true;
        }
      }

      return result;
    }

    @Override
    public boolean refreshAll() {
      // Both refreshes run before the results are combined, so the relay state is updated even
      // when super already reported a change.
      boolean result = super.refreshAll();
      boolean refresh_result = refresh();
      return refresh_result || result;
    }

    @Override
    public boolean isShown() {
      Logger.infoIfAllowed(owner.getName(), "Relay.isShown() returns " + relay.isShown());
      return relay.isShown();
    }

    @Override
    public boolean refresh() {
      return this.relay.refresh();
    }

    @Override
    public void toggle() {
      this.relay.toggle();
    }
  }
