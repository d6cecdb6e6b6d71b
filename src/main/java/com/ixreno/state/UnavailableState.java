/*
 * Starting point with no device. enter reports state code 0. A 1005 update stores the attachment
 * and moves to availableState, 1003 pauses with disconnectedState as target, 1004 destroys, and
 * other messages are ignored.
 */
package com.ixreno.state;

import android.os.Message;

import com.a.a.util.state.KeyValueStore;

class UnavailableState extends BaseState {
    final BaseBleDevice owner;

    UnavailableState(BaseBleDevice owner) {
        super(owner);
        this.owner = owner;
    }

    @Override public String toString() {
        return "UnavailableState";
    }

    @Override public void enter() {
        // report the new state code to the listener
        owner.notifyListener(10000, 0);
        // owner.device is cleared on each entry, before any message is handled.
        owner.device = null;
    }

    @Override public void processMessage(Message msg) {
        switch (msg.what) {
            case 1003: {
                owner.transitionTo(owner.pausedState.setTarget(owner.disconnectedState));
                break;
            }

            case 1005: {
                KeyValueStore store = (KeyValueStore) msg.obj;
                owner.updateAttachment(store, true);
                owner.transitionTo(owner.availableState);
                break;
            }

            case 1004: {
                owner.transitionTo(owner.destroyedState);
                break;
            }
        }
    }

    @Override public void exit() {

    }

    @Override public int getStateCode() {
        return 0;
    }
}
