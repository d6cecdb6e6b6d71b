package com.ixreno.state.device;

/**
 * Exposes a task's code, tag and finished state; only the tag can be set.
 */
public interface TaskInfo {
    int getCode();

    void setTag(String tag);

    String getTag();

    boolean isFinished();
}
