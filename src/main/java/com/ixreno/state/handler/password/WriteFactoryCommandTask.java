package com.ixreno.state.handler.password;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.velraria.sdk.ble.profile.gatt.ServiceTable;
import com.ixreno.gatt.profile.device.DeviceService;
import com.ixreno.gatt.profile.device.FactoryCommandCharacteristic;
import com.a.a.a.oad.task.Task;
import com.a.a.a.oad.task.WriteCharacteristicTask;

public class WriteFactoryCommandTask extends WriteCharacteristicTask {

    public WriteFactoryCommandTask(Characteristic characteristic) {
        super(characteristic, 100119);
    }

    /**
     * Sets the factory command on the characteristic before wrapping it in a write.
     * FactoryResetPasswordTask expects the super password to no longer be accepted afterwards.
     */
    public static Task create(ServiceTable serviceTable) {
        FactoryCommandCharacteristic factoryCommand = (FactoryCommandCharacteristic) serviceTable.findService(DeviceService.SERVICE_ID).createCharacteristic(FactoryCommandCharacteristic.CHARACTERISTIC_ID);
        factoryCommand.setFactoryCommand();
        return new WriteFactoryCommandTask(factoryCommand);
    }

    @Override
    protected String getTag() {
        return "WriteFactoryCommandTask";
    }

}
