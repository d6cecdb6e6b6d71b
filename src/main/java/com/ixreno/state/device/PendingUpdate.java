/*
 * Mutable holder pairing a group owner with an int index. Both fields are public and start as null
 * and 0.
 */
package com.ixreno.state.device;

public class PendingUpdate {

    public GroupOwner target;
    public int index;
}
