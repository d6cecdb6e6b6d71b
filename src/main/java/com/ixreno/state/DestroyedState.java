/*
 * Final state: enter reports state code 6, and every later message is ignored.
 */
package com.ixreno.state;

import android.os.Message;

class DestroyedState extends BaseState {
    final BaseBleDevice owner;

    DestroyedState(BaseBleDevice owner) {
        super(owner);
        this.owner = owner;
    }

    @Override public String toString() {
        return "DestroyedState";
    }

    @Override public void enter() {
        // report the new state code to the listener
        owner.notifyListener(10000, 6);
        // The main looper is never quit; quitSafely still runs messages that are already due
        // before the looper thread ends.
        if(owner.handler.getLooper() != owner.context.getMainLooper()) {
            owner.handler.getLooper().quitSafely();
        }
    }

    @Override public void processMessage(Message msg) {

    }

    @Override public void exit() {

    }

    @Override public int getStateCode() {
        return 6;
    }
}
