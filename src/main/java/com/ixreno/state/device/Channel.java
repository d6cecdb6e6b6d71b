package com.ixreno.state.device;

/**
 * When timers update, BleDevice posts getAction for each channel whose refreshAction returns true.
 */
public interface Channel extends TaskInfo {
    Preset getAction();
    boolean refreshValue();
    boolean refreshName();
    boolean refreshAction();
    boolean refreshAll();
}
