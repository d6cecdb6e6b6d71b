/*
 * Sets up notification for the control service's notification characteristic, the channel through
 * which BaseCharacteristicTask and GetChannelValueTask receive replies. It hands the service and
 * characteristic UUIDs, two flags and a fixed code to ToggleNotificationTask.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import com.smart.ble.core.gatt.service.control.ControlService;
import com.smart.ble.core.gatt.service.control.NotificationCharacteristic;
import com.a.a.a.oad.task.ToggleNotificationTask;

public class EnablePowerControlNotificationTask extends ToggleNotificationTask {

	public EnablePowerControlNotificationTask() {
		super(ControlService.serviceUuid, NotificationCharacteristic.characteristicUuid, false, true,
				110001);
	}

	@Override
	protected String getTag() {
		return "EnablePowerControlNotificationTask";
	}
}
