/*
 * Runs one request and response exchange: the request is written to a characteristic, and the
 * reply arrives as a notification. start builds the request and the failure code through the
 * subclass hooks and writes the request. handleMessage stores a matching notification payload as
 * response. When the request's write completes, it reports completion only if a response was
 * stored first and the GATT status is success. Subclasses narrow which payloads count by
 * overriding isResponseValid.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Message;

import com.velraria.sdk.ble.profile.gatt.Characteristic;
import com.velraria.sdk.ble.profile.gatt.CharacteristicValue;
import com.smart.ble.core.gatt.service.control.NotificationCharacteristic;
import com.a.a.a.oad.task.AbstractTask;
import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;

/**
 * A base class of a task with a request and a response which are both
 * characteristics.
 */
public abstract class BaseCharacteristicTask extends AbstractTask {
	private Characteristic request;
	private int failureCode;

	/**
	 * Set only when a valid notification arrives. The write-completion branch needs it, so a reply
	 * that comes after the write confirmation still ends in failure.
	 */
	private boolean received;

	protected Characteristic response;

	protected abstract Characteristic createRequest();

	protected abstract int getFailureCode();

	@Override
	public void start() {
		request = createRequest();
		failureCode = getFailureCode();

		final BluetoothGattCharacteristic gattCharacteristic = device.getConfig().getGattCharacteristic(request);

		device.getConfig().writeCharacteristic(gattCharacteristic);
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean consumed = false;
		final CharacteristicValue value;

		switch (msg.what) {
			case 1012: { /* characteristic changed: the response arrives as a notification */
				value = (CharacteristicValue) ((KeyValueStore) msg.obj).get("attachment.gatt.characteristic.data");
				final Characteristic characteristic = device.getGattClient().findCharacteristic(value);

				if (characteristic instanceof NotificationCharacteristic) {
					final Characteristic payload = ((NotificationCharacteristic) characteristic).getPayload();

					if (isResponseValid(payload)) {
						response = payload;
						received = true;
						consumed = true;
					}
				}
			}
			break;
			case 1011: { /* characteristic write finished */
				final int gattStatus = (int) ((KeyValueStore) msg.obj).get("attachment.gatt.status");
				value = (CharacteristicValue) ((KeyValueStore) msg.obj).get("attachment.gatt.characteristic.data");

				// Write completions of other characteristics are left alone and return consumed
				// false.
				if (request.getUuid().equals(value.characteristicUuid)) {
					if (!received) {
						Logger.warn(getTag(), "why get MSG_ON_CHARACTERISTIC_WRITE before MSG_ON_CHARACTERISTIC_CHANGED");
						callback.onError(failureCode);
					} else if (gattStatus != BluetoothGatt.GATT_SUCCESS) {
						callback.onError(failureCode);
					} else {
						callback.onComplete();
					}

					consumed = true;
				}
			}
			break;
			default:
				break;
		}

		return consumed;
	}

	/**
	 * By default any payload whose UUID equals the request's UUID is accepted; GetPresetInUseTask
	 * does not override this.
	 */
	protected boolean isResponseValid(Characteristic response) {
		return response.getUuid().equals(request.getUuid());
	}

	@Override
	public void cancel() {

	}
}
