/*
 * Immutable request that carries the controller whose state should change and the visibility it
 * asks for. RelayController.toggle passes itself as both owner and controller.
 */
package com.gardanex.app.android.home.lib;

public class StateChangeEvent
  {
    final RelayController owner;
    public final RelayController controller;
    public final boolean visible;

    public StateChangeEvent(RelayController owner, RelayController controller, boolean visible) {
      this.owner = owner;
      this.controller = controller;
      this.visible = visible;
    }
  }
