package com.ixreno.state.device;

import java.util.List;

/**
 * Extends TaskInfo, so every implementation also exposes a code, a tag and a finished state.
 */
public interface GroupOwner extends TaskInfo {

    void addListener(Presettable listener);

    void startAll(List tasks, Presettable presettable, Channel channel);

    boolean startTask(Channel channel);

    boolean isPaused();

    boolean isCancelled();

    boolean isComplete();

    boolean isAborted();

    Preset getResult();
}
