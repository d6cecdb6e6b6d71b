/*
 * Contract for StateMachine states: message handling plus enter and exit hooks around transitions.
 */
package com.a.a.util.state;

import android.os.Message;

public interface State {
    void processMessage(Message message);

    void enter();

    void exit();
}
