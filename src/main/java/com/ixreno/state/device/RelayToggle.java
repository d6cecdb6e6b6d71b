/*
 * Relay switch request whose toBytes yields the whole channel byte with only the target's bit
 * changed.
 */
package com.ixreno.state.device;

public class RelayToggle {

    final AbstractRelay owner;
    public final AbstractRelay target;
    public final boolean on;

    public RelayToggle(AbstractRelay relay, AbstractRelay target, boolean on) {
        this.owner = relay;
        this.target = target;
        this.on = on;
    }

    public int getIndex() {
        return target.getValueIndex();
    }

    public byte[] toBytes() {
        byte[] typeAndValue = new byte[1];
        // The byte is read when the request is packed, so other relays' bits keep the device's
        // current values. With current 0x05 and bit 1, on gives 0x07; with bit 0, off gives 0x04.
        byte current = owner.device.channelValues[target.valueIndex];
        if (on) {
            typeAndValue[0] = (byte) (current | (1 << target.bit));
        } else {
            typeAndValue[0] = (byte) (current & ~(1 << target.bit));
        }
        return typeAndValue;
    }
}
