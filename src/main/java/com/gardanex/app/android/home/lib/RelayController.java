/*
 * Tracks the shown state of one relay, chosen by id, from the owner's relayStates, and turns
 * toggles into messages on the owner's handler. The state is read only in refresh. toggle asks for
 * the opposite of the cached state but leaves the cache as it is, so isShown changes only after a
 * later refresh.
 */
package com.gardanex.app.android.home.lib;

import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;

public class RelayController implements Switchable
  {
    final GardanexDevice owner;
    private int id;
    private boolean shown;
    private KeyValueStore pendingRequest = new KeyValueStore();

    public RelayController(GardanexDevice owner, int id) {
      this.owner = owner;
      this.id = id;
    }

    private void changeShowState(StateChangeEvent event) {
      Logger.infoIfAllowed("AbstractGardanexDevice", "changeShowState(" + event.controller.getCode() + ")");
      // Drops this relay's pending request so that only its latest one is delivered.
      this.owner.handler.removeMessages(1302, pendingRequest);
      // The event goes to the handler under attachment.object with code 1302. The store is kept in
      // pendingRequest so the next call can remove exactly this message.
      KeyValueStore kvs = new KeyValueStore();
      kvs.put("attachment.object", event);
      pendingRequest = kvs;
      this.owner.handler.sendMessage(this.owner.handler.obtainMessage(1302, kvs));
    }

    public int getCode() {
      return this.id;
    }

    @Override
    public boolean isShown() {
      return this.shown;
    }

    @Override
    public boolean refresh() {
      boolean old_shown = shown;
      // Returns true only when the stored state differs from the cached one.
      shown = owner.relayStates.get(this.id);
      return old_shown != shown;
    }

    @Override
    public void toggle() {
      changeShowState(new StateChangeEvent(this, this, !isShown()));
    }
  }
