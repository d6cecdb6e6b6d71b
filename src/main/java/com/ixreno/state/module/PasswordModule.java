/*
 * Adds password and name handling to a BLE device. Each public request first checks the input
 * length against limits read from app resources. A bad value is reported with an error code
 * through sendInternal; a good one is packed into a KeyValueStore and posted to handler under its
 * own message code. Updates that come back go through dispatchUpdate, and a single
 * DisconnectTaskHandler is created lazily as the disconnecting runner.
 */
package com.ixreno.state.module;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;

import com.a.a.a.oad.task.TaskRunner;
import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;
import com.ixreno.state.BaseBleDevice;
import com.ixreno.state.handler.password.DisconnectTaskHandler;

public abstract class PasswordModule extends BaseBleDevice {

	private int passwordMinLength;

	private int passwordMaxLength;

	private int nameMinLength;

	private int nameMaxLength;

	private DisconnectTaskHandler taskHandler;

	public PasswordModule(Context context, BluetoothDevice device, int mode,
			boolean flag, Looper looper) {
		super(context, device, mode, flag, looper);
		// The limits are read right after super, so they are set before any request is validated.
		loadLengthLimits();
	}

	public PasswordModule(Context context, String address, String transport,
			Looper looper) {
		super(context, address, transport, looper);
		loadLengthLimits();
	}

	private void updatePassword(String value, boolean fromBle) {
		Logger.infoIfAllowed(getName(), "updatePasswordInternal(..., "
				+ fromBle + ")");

		// Only updates with fromBle false are forwarded to the listener as 10102.
		if (!fromBle) {
			notifyListener(10102, value);
		}
	}

	private void loadLengthLimits() {

		// Resource ids are looked up by name in the app package; if an integer is missing,
		// getIdentifier returns 0 and getInteger throws Resources.NotFoundException.
		int passwordMinLengthId = context.getResources().getIdentifier(
				"password_min_length", "integer", context.getPackageName());
		passwordMinLength = context.getResources().getInteger(
				passwordMinLengthId);

		int passwordMaxLengthId = context.getResources().getIdentifier(
				"password_max_length", "integer", context.getPackageName());
		passwordMaxLength = context.getResources().getInteger(
				passwordMaxLengthId);

		int nameMinLengthId = context.getResources().getIdentifier(
				"name_min_length", "integer", context.getPackageName());
		nameMinLength = context.getResources().getInteger(nameMinLengthId);

		int nameMaxLengthId = context.getResources().getIdentifier(
				"name_max_length", "integer", context.getPackageName());
		nameMaxLength = context.getResources().getInteger(nameMaxLengthId);
	}

	@Override
	protected void dispatchUpdate(int what, Object object, boolean fromBle) {
		switch (what) {
		case 10004:
			updateName((String) object, fromBle);
			break;
		case 10102:
			updatePassword((String) object, fromBle);
			break;
		default:
			super.dispatchUpdate(what, object, fromBle);
			break;
		}
	}

	public void changePassword(String oldPassword, String newPassword) {
		Logger.infoIfAllowed(getName(), "changePassword(...)");
		// Dropping any queued 1102 message first leaves only the newest change request pending,
		// even if this one then fails validation.
		handler.removeMessages(1102);

		// The bounds are inclusive: with limits 4 and 8, lengths 4 through 8 pass, while 3 and 9
		// fail.
		if (oldPassword == null || oldPassword.length() < passwordMinLength
				|| oldPassword.length() > passwordMaxLength) {
			// The old password is checked first, so if both are invalid only 20107 is sent.
			sendInternal(20107, false);
			return;
		}

		if (newPassword == null || newPassword.length() < passwordMinLength
				|| newPassword.length() > passwordMaxLength) {
			sendInternal(20108, false);
			return;
		}

		KeyValueStore data = new KeyValueStore();
		data.put("attachment.password", oldPassword);
		data.put("attachment.password.new", newPassword);
		handler.sendMessage(handler.obtainMessage(1102, data));
	}

	public void createPassword(String newPassword) {
		Logger.infoIfAllowed(getName(), "createPassword(...)");
		// As in the other requests, any still-queued message with the same code is removed before
		// validating.
		handler.removeMessages(1100);

		if (newPassword == null || newPassword.length() < passwordMinLength
				|| newPassword.length() > passwordMaxLength) {
			sendInternal(20102, false);
			return;
		}

		KeyValueStore data = new KeyValueStore();
		data.put("attachment.password.new", newPassword);
		handler.sendMessage(handler.obtainMessage(1100, data));
	}

	public void verifyPassword(String password) {
		Logger.infoIfAllowed(getName(), "verifyPassword(...)");
		handler.removeMessages(1101);

		if (password == null || password.length() < passwordMinLength
				|| password.length() > passwordMaxLength) {
			sendInternal(20104, false);
			return;
		}

		KeyValueStore data = new KeyValueStore();
		data.put("attachment.password", password);
		handler.sendMessage(handler.obtainMessage(1101, data));
	}

	public void setName(String newName) {
		Logger.infoIfAllowed(getName(), "setName(" + newName + ")");
		handler.removeMessages(1103);

		// Names use their own limits from name_min_length and name_max_length, separate from the
		// password limits.
		if (newName == null || newName.length() < nameMinLength
				|| newName.length() > nameMaxLength) {
			sendInternal(20110, false);
			return;
		}

		// unchanged name: report it as updated without sending anything
		if (newName.equals(name)) {
			notifyListener(10004, newName);
			return;
		}

		KeyValueStore data = new KeyValueStore();
		data.put("attachment.name", newName);
		handler.sendMessage(handler.obtainMessage(1103, data));
	}

	@Override
	protected TaskRunner createDisconnectingRunner() {
		// The handler is built once and reused on every later call.
		if (taskHandler == null) {
			taskHandler = new DisconnectTaskHandler(this);
		}
		return taskHandler;
	}
}
