package com.ixreno.state.device;

import java.util.List;

/**
 * Extends TaskInfo, so every implementation also exposes a code, a name and an active state.
 */
public interface GroupOwner extends TaskInfo {

    void toggle(Presettable preset);

    void setMembers(List items, Presettable preset, Channel member);

    boolean hasMember(Channel channel);

    boolean refreshMembers();

    boolean refreshAction();

    boolean refreshAll();

    boolean hasMembers();

    Preset getAction();
}
