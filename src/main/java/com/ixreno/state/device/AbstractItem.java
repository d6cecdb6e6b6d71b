/*
 * Base state shared by channels, groups and presets: the device, a code, the slots for value and
 * name in the device's tables, and a cached name that subclasses fill in.
 */
package com.ixreno.state.device;

abstract class AbstractItem implements TaskInfo {

    final BleDevice hub;
    protected String name;
    protected int index;
    protected int nameIndex;
    protected int valueIndex;

    public AbstractItem(BleDevice hub, int type, int mIndexOfValue, int mIndexOfName) {
        this.hub = hub;
        // The type argument is stored as the item's code. getCode returns it, and the send
        // methods' log lines and GroupUpdate.getIndex use it.
        this.index = type;
        this.valueIndex = mIndexOfValue;
        this.nameIndex = mIndexOfName;
    }

    @Override
    public int getCode() {
        return index;
    }

    public int getValueIndex() {
        return valueIndex;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getNameIndex() {
        return nameIndex;
    }
}
