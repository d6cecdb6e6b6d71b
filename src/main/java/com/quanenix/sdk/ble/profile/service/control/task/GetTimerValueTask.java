/*
 * Reads one timer's value from the device. createRequest writes timerIndex into a request on the
 * timer characteristic of the control service. getTimerPacket returns the reply held in response,
 * cast to TimerCharacteristic, and failures are reported with code 110012.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import com.smart.ble.core.gatt.service.control.ControlService;
import com.smart.ble.core.gatt.service.control.TimerCharacteristic;
import com.velraria.sdk.ble.profile.gatt.Characteristic;

public class GetTimerValueTask extends BaseCharacteristicTask {
    private static final String TAG = "GetTimerValueTask";
    private static final int FAILURE_CODE = 110012;

    private int timerIndex;

    /**
     * Must be set before the request is built. The value is cast to a byte, so only its low eight
     * bits are sent: 300 becomes 44.
     */
    public void setTimerIndex(int timerIndex) {
        this.timerIndex = timerIndex;
    }

    @Override
    protected Characteristic createRequest() {
        TimerCharacteristic timer = ((TimerCharacteristic) device.getGattClient()
                .findService(ControlService.serviceUuid)
                .createCharacteristic(TimerCharacteristic.characteristicUuid));
        timer.encodeTimerId((byte) timerIndex);
        return timer;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected int getFailureCode() {
        return FAILURE_CODE;
    }

    public TimerCharacteristic getTimerPacket() {
        return (TimerCharacteristic) response;
    }
}
