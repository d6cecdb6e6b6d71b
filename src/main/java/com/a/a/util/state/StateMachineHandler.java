/*
 * Handler on the given looper that passes every message it receives to the owning StateMachine's
 * handleMessage.
 */
package com.a.a.util.state;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class StateMachineHandler extends Handler {
    final StateMachine stateMachine;

    public StateMachineHandler(StateMachine stateMachine, Looper looper) {
        super(looper);
        this.stateMachine = stateMachine;
    }

    @Override
    public void handleMessage(Message msg) {
        stateMachine.handleMessage(msg);
    }
}
