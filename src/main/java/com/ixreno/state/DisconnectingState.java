/*
 * Runs the owner's disconnecting TaskRunner and, on any result, moves to the state held in
 * previousState. That field is a pending target, not a past state. Callers set it through
 * setTargetState before transitioning, and messages arriving while the runner works can rewrite
 * it. exit resets it to disconnectedState, so each visit starts from that default.
 */
package com.ixreno.state;

import android.os.Message;

import com.a.a.a.oad.task.ResultListener;
import com.a.a.a.oad.task.TaskResult;
import com.a.a.a.oad.task.TaskRunner;
import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;

class DisconnectingState extends BaseState implements ResultListener {
    final BaseBleDevice owner;
    private TaskRunner controller;
    /**
     * Holds the state to enter when the runner finishes; it starts as disconnectedState.
     */
    private BaseState previousState;
    private final String tag;

    DisconnectingState(BaseBleDevice owner) {
        super(owner);
        this.owner = owner;
        tag = owner.getName() + ".DisconnectingState";
        previousState = owner.disconnectedState;
    }

    private void restorePrevious() {
        previousState = owner.disconnectedState;
    }

    /**
     * Returns this so the result can go straight to transitionTo. The target must be set before the
     * change, since enter reads it.
     */
    BaseState setTargetState(BaseState state) {
        previousState = state;
        return this;
    }

    @Override public String toString() {
        return "DisconnectingState";
    }

    @Override public void enter() {
        // report the new state code to the listener
        owner.notifyListener(10000, 5);
        controller = owner.createDisconnectingRunner();
        controller.setListener(this);
        controller.start();

        // A destroy requested before entry is forwarded to the runner as message 1004, the same
        // code processMessage handles when a destroy arrives later.
        if(previousState == owner.destroyedState) {
            controller.handleMessage(owner.handler.obtainMessage(1004));
        }
    }

    @Override public void dispatchUpdate(int key, Object data, boolean byRequest) {
        owner.dispatchUpdate(key, data, byRequest);
    }

    @Override public void processMessage(Message msg) {
        if(controller.handleMessage(msg)) {
            return;
        }

        switch (msg.what) {
            case 1005: {
                KeyValueStore store = (KeyValueStore) msg.obj;
                owner.updateAttachment(store, false);
                break;
            }

            case 1006: {
                Boolean available = (Boolean) ((KeyValueStore) msg.obj).get("attachment.ble.state");
                // When the target is availableState it becomes disconnectedState. When the target
                // is pausedState it stays paused, but paused's own target becomes
                // disconnectedState. Other targets are unchanged.
                if (!available) {
                    if(previousState == owner.availableState) {
                        setTargetState(owner.disconnectedState);
                    } else if(previousState == owner.pausedState) {
                        setTargetState(owner.pausedState.setTarget(owner.disconnectedState));
                    }
                }
                break;
            }

            case 1002: {
                if(previousState == owner.pausedState) {
                    // A resume while pausedState is the target skips the pause and goes straight
                    // to pausedState's current target.
                    setTargetState(owner.pausedState.target);
                }
                break;
            }

            case 1003: {
                // When the target is availableState it becomes pausedState with pausedState's
                // existing target. When the target is disconnectedState it becomes pausedState
                // aimed at disconnectedState.
                if(previousState == owner.availableState) {
                    setTargetState(owner.pausedState);
                } else if(previousState == owner.disconnectedState) {
                    setTargetState(owner.pausedState.setTarget(owner.disconnectedState));
                }
                break;
            }

            case 1004: {
                setTargetState(owner.destroyedState);
                break;
            }
        }
    }

    @Override public void onFinished(TaskResult result) {
        Logger.infoIfAllowed(tag, "onPredefinedTasksOver("+result+")");
        // Transitions for every TaskResult, unlike ConnectingState, which acts only on DONE and
        // ERROR.
        owner.transitionTo(previousState);
    }

    @Override public void exit() {
        controller.stop();
        // The reset comes after the stop; onFinished has already read the target by then.
        restorePrevious();
    }

    @Override public int getStateCode() {
        return 5;
    }
}
