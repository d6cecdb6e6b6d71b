/*
 * Adds to TaskInfo the refresh methods, each returning whether anything changed, an on-state
 * query, and two actions: applyOrCancel and savePreset.
 */
package com.ixreno.state.device;

/**
 * A preset of a device: getCode() is its number, getName() its name, isActive() whether it is
 * in use. The refresh methods re-read the device's tables and return whether anything changed.
 */
public interface Presettable extends TaskInfo {
    boolean refreshState();

    boolean refreshName();

    boolean refreshOn();

    boolean refreshSelected();

    boolean refresh();

    boolean isOn();

    void applyOrCancel();

    void savePreset();
}
