/*
 * Base for owner-bound items; BleDevice.removeBasicChannels removes every channel of this type
 * from its list.
 */
package com.ixreno.state.device;

public abstract class Module extends AbstractNamedItem {
    final BleDevice owner;

    public Module(BleDevice owner, int index, int dataIndex, int valueIndex, int bit) {
        super(owner, index, dataIndex, valueIndex, bit);
        this.owner = owner;
    }
}
