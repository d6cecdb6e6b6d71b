/*
 * Keeps the device idle with a target state: 1002 moves to that target and 1004 moves to
 * destroyedState. While paused, availability messages adjust the target. A 1005 update stores the
 * attachment and turns a disconnected target into availableState. A 1006 that reports not
 * available turns an available target back into disconnectedState. exit resets the target to
 * disconnectedState, so a caller wanting another target must call setTarget before each
 * transition.
 */
package com.ixreno.state;

import android.os.Message;

import com.a.a.util.state.KeyValueStore;

class PausedState extends BaseState {
    final BaseBleDevice owner;
    /**
     * DisconnectingState reads this field directly when it handles message 1002.
     */
    BaseState target;

    PausedState(BaseBleDevice owner) {
        super(owner);
        this.owner = owner;
        target = owner.disconnectedState;
    }

    private void restoreTarget() {
        target = owner.disconnectedState;
    }

    BaseState setTarget(BaseState target) {
        this.target = target;
        return this;
    }

    @Override public String toString() {
        return "PausedState";
    }

    @Override public void enter() {
        // report the new state code to the listener
        owner.notifyListener(10000, 4);
    }

    @Override public void processMessage(Message msg) {
        switch (msg.what) {
            case 1006: {
                KeyValueStore store = (KeyValueStore) msg.obj;
                Boolean available = (Boolean) store.get("attachment.ble.state");
                if(!available && target == owner.availableState) {
                    setTarget(owner.disconnectedState);
                }
                break;
            }

            case 1005: {
                KeyValueStore store = (KeyValueStore) msg.obj;
                owner.updateAttachment(store, true);
                if(target == owner.disconnectedState) {
                    setTarget(owner.availableState);
                }
                break;
            }

            case 1002: {
                owner.transitionTo(target);
                break;
            }

            case 1004: {
                owner.transitionTo(owner.destroyedState);
                break;
            }
        }
    }

    @Override public void exit() {
        restoreTarget();
    }

    @Override public int getStateCode() {
        return 4;
    }
}
