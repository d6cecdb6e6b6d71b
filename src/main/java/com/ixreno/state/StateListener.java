/*
 * Callback receiving a key and data, with the host that reported them.
 */
package com.ixreno.state;

public interface StateListener {
    void handle(BleHost manager, int key, Object data);
}
