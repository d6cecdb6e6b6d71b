package com.velraria.sdk.ble.profile.gatt;

import java.util.UUID;

/**
 * CCCD{@value #clientConfigDescriptorUuid}
 * 
 * 
 */
public interface Characteristic {
    /**
     * Client Characteristic Configuration Descriptor(CCCD) used to enable notification or indication for the Characteristic.<br />
     */
    public final static UUID clientConfigDescriptorUuid = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");

    public UUID getUuid();

    public Service getService();

    public void setService(Service service);

    /**
     * Implementations parse the bytes on set; the creating registry sets the service.
     */
    public void setValue(byte[] value);

    public byte[] getValue();
}
