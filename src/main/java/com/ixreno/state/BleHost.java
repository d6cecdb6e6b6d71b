/*
 * Gives state code access to a device's connector, listener, context, handler and service table,
 * and a sendInternal call taking a code and a by-request flag.
 */
package com.ixreno.state;

import android.content.Context;
import android.os.Handler;

import com.sdk.core.ble.connector.BleConnector;
import com.velraria.sdk.ble.profile.gatt.ServiceTable;

public interface BleHost {
    BleConnector getConfig();
    void sendInternal(int what, boolean byRequest);
    StateListener getListener();
    Context getContext();
    Handler getHandler();
    ServiceTable getGattClient();
}
