/*
 * Holds a characteristic's raw bytes and the service that owns it. setValue keeps the given array
 * reference and calls parseValue straight away, so a subclass's decoded fields always follow the
 * latest value.
 */
package com.velraria.sdk.ble.profile.gatt;

public abstract class BaseCharacteristic implements Characteristic {
    protected byte[] value;

    protected Service service;

    protected abstract void parseValue();

    @Override
    public void setValue(byte[] newValue) {
        value = newValue;
        parseValue();
    }

    @Override
    public byte[] getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Characteristic(UUID:" + getUuid() + ")";
    }

    @Override
    public Service getService() {
        return service;
    }

    @Override
    public void setService(Service value) {
        service = value;
    }
}
