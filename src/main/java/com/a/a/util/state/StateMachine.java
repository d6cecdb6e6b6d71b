/*
 * Each message sent to handler is delivered on the constructor's looper to handleMessage, which
 * logs it and passes it to currentState. transitionTo calls exit on the old state and enter on the
 * new one, and skips a move to the same state. Both methods lock on the machine. A state must be
 * set through transitionTo before the first message arrives, or currentState is null.
 */
package com.a.a.util.state;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.a.a.util.Logger;

public abstract class StateMachine {
    public Handler handler;
    protected State currentState;

    public StateMachine(Looper looper) {
        handler = new StateMachineHandler(this, looper);
    }

    protected abstract String getName();

    protected synchronized void handleMessage(Message msg) {
        Logger.infoIfAllowed(getName(), "handleMessage(" + msg +
                ((getMessageName(msg.what) != null) ? ("[" + getMessageName(msg.what) + "]") : "") +
                ")");
        currentState.processMessage(msg);
    }

    public synchronized void transitionTo(State state) {
        if (currentState != state) {
            Logger.infoIfAllowed(getName(), "move state from " + currentState + " to " + state);
            if (currentState != null) {
                currentState.exit();
            }
            currentState = state;
            currentState.enter();
        }
    }

    protected String getMessageName(int what) {
        return null;
    }
}
