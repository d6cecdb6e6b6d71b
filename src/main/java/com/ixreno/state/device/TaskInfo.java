package com.ixreno.state.device;

/**
 * Exposes an item's code, name and active state; only the name can be set.
 */
public interface TaskInfo {
    int getCode();

    void setName(String name);

    String getName();

    boolean isActive();
}
