package com.ixreno.state.device;

/**
 * For read-only channels, BleDevice posts createTask when timers update.
 */
public interface Channel extends TaskInfo {
    Preset createTask();
    boolean isSelected();
    boolean isActive();
    boolean isReadOnly();
    boolean onLoaded();
}
