/*
 * Stand-in, part of the simulated module: Robolectric's ShadowBluetoothDevice does not report bond changes,
 * so this shadow answers createBond/removeBond as the module's pairing side would.
 */
package com.gardanex.sim;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * The pairing side of SimulatedModule: Robolectric's ShadowBluetoothDevice does not report bond
 * changes, so this shadow accepts createBond/removeBond at once and sends the BOND_STATE_CHANGED
 * broadcast, on the main looper, as Android does. Register it with
 * {@code shadows=com.gardanex.sim.SimBondShadow} in robolectric.properties or with @Config(shadows).
 */
@Implements(BluetoothDevice.class)
public class SimBondShadow extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice realDevice;

    @Implementation
    @Override
    protected boolean createBond() {
        return changeBond(BluetoothDevice.BOND_BONDED);
    }

    @Implementation
    @Override
    protected boolean removeBond() {
        return changeBond(BluetoothDevice.BOND_NONE);
    }

    /**
     * Always returns true and sets the state at once with one broadcast, even when it does not
     * change; on Android createBond passes through BOND_BONDING and completes later.
     */
    private boolean changeBond(final int state) {
        final int previous = getBondState();
        setBondState(state);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                intent.putExtra(BluetoothDevice.EXTRA_DEVICE, realDevice);
                intent.putExtra(BluetoothDevice.EXTRA_BOND_STATE, state);
                intent.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous);
                RuntimeEnvironment.getApplication().sendBroadcast(intent);
            }
        });
        return true;
    }
}
