/*
 * Sits in BleDevice's package so that tests elsewhere can feed dispatchUpdate and end the connect
 * chain; finishConnectChain belongs after all the updates.
 */
package com.ixreno.state.device;

/**
 * Reaches the package-level steps of the connect chain for tests in other packages.
 */
public final class DeviceTestSupport {
    private DeviceTestSupport() {
    }

    /** What the connect runner's listener does with a read result. */
    public static void update(BleDevice device, int key, Object data, boolean silent) {
        device.dispatchUpdate(key, data, silent);
    }

    /** The end of the connect chain: builds, sorts and lays out channels, groups and presets. */
    public static void finishConnectChain(BleDevice device) {
        ((ConnectingTaskHandler) device.createConnectingRunner()).onPredefinedTasksDone();
    }
}
