/*
 * Handler-driven state machine for one BLE peripheral. Public calls such as connect, disconnect,
 * destroy, onScanned and onBleStateChanged only post message codes, and the current state object
 * decides what each one means. Connector callbacks reach the same handler through
 * DeviceConnectorListener. The state objects share this class's fields (device, rssi, name,
 * revisions, autoConnect) and report changes to the one StateListener through notifyListener.
 */
package com.ixreno.state;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sdk.core.ble.connector.BleConnector;
import com.sdk.core.ble.connector.BleConnectorListener;
import com.a.a.a.oad.task.TaskRunner;
import com.a.a.util.Logger;
import com.a.a.util.state.KeyValueStore;
import com.a.a.util.state.State;
import com.a.a.util.state.StateMachine;

public abstract class BaseBleDevice extends StateMachine implements BleHost {

	public StateListener listener;
	/**
	 * Holds the last state left for a different one, and stays null until such a change happens.
	 */
	private State previousState;
	protected BleConnector connector;

	protected Context context;
	protected volatile int rssi;
	protected volatile String name;
	protected volatile BluetoothDevice device;

	protected String address;
	public String hardwareRevision;
	public String softwareRevision;

	protected volatile boolean autoConnect;

	volatile boolean autoConnectSupported;

	public BaseBleDevice(Context context, BluetoothDevice device, int rssi, boolean avaiable, Looper looper) {
		super(looper);
		this.context = context;
		this.device = device;
		name = device.getName();
		address = device.getAddress();
		// -1 marks an unknown signal strength, the same value the name/address constructor uses.
		this.rssi = avaiable ? rssi : -1;
		// The state fields already exist here because instance initializers run right after
		// super(looper) returns.
		transitionTo(avaiable ? availableState : disconnectedState);
	}

	public BaseBleDevice(Context context, String name, String address, Looper looper) {
		super(looper);
		this.context = context;
		this.name = name;
		this.address = address;
		rssi = -1;
		transitionTo(disconnectedState);
	}

	protected abstract TaskRunner createConnectingRunner();
	protected abstract TaskRunner createConnectedRunner();
	protected abstract TaskRunner createDisconnectingRunner();

	@Override
	public abstract String getName();

	/**
	 * AvailableState calls this with change true on each scan, so the scanned BluetoothDevice
	 * replaces the stored one and is handed to the connector, which must already be set. With
	 * change false, a device is taken only when none is stored yet. RSSI and name are then updated
	 * and reported if they differ.
	 */
	void updateAttachment(KeyValueStore bundle, boolean change) {
		if (change || device == null) {
			device = (BluetoothDevice) bundle.get("attachment.ble_device");
			connector.setDevice(device);
		}
		updateRssi((Integer) bundle.get("attachment.ble_device.rssi"), false);
		updateName(device.getName(), false);
	}

	/**
	 * Notifies 10002 only on a real change: at rssi -60, a scan reporting -60 just logs, while -55
	 * stores -55 and notifies it unless silently is true.
	 */
	private void updateRssi(int r, boolean silently) {
		Logger.infoIfAllowed(getName(), "updateRssiInternal(" + r + ", " + silently + ")");
		if (rssi != r) {
			rssi = r;
			if (!silently) {
				notifyListener(10002, r);
			}
		} else {
			Logger.infoIfAllowed(getName(), "no change, do nothing");
		}
	}

	private void updateSoftwareRevision(String fws, boolean silently) {
		Logger.infoIfAllowed(getName(), "updateSoftwareRevisionInternal(" + fws + ", " + silently + ")");
		// A null current revision counts as changed, so the first value, even null, is stored and
		// reported with 10005.
		if (softwareRevision != null && softwareRevision.equals(fws)) {
			Logger.infoIfAllowed(getName(), "no change, do nothing");
		} else {
			softwareRevision = fws;
			if (!silently) {
				notifyListener(10005, fws);
			}
		}
	}

	private void updateHardwareRevision(String hdw, boolean silently) {
		Logger.infoIfAllowed(getName(), "updateHardwareRevisionInternal(" + hdw + ", " + silently + ")");
		if (hardwareRevision != null && hardwareRevision.equals(hdw)) {
			Logger.infoIfAllowed(getName(), "no change, do nothing");
		} else {
			hardwareRevision = hdw;
			if (!silently) {
				notifyListener(10007, hdw);
			}
		}
	}

	@Override
	public BleConnector getConfig() {
		return connector;
	}

	/**
	 * The connector turns settled bond states into onBondStateChanged callbacks, and these come
	 * back through the handler as message 1007.
	 */
	public void onBondStateChanged(int state) {
		Logger.infoIfAllowed(getName(), "onBondStateChanged(" + state + ")");
		connector.handleBondState(state);
	}

	/**
	 * Does nothing until setListener has run, so events sent before then are lost.
	 */
	public void notifyListener(int msg, Object o) {
		if (listener != null) {
			listener.handle(this, msg, o);
		}
	}

	/**
	 * Receives task results routed through ConnectedState. Only the RSSI, hardware revision and
	 * software revision codes are handled, and any other code is ignored. The casts expect an
	 * Integer for 10002 and Strings for the other two.
	 */
	protected void dispatchUpdate(int msgCode, Object o, boolean silently) {
		switch (msgCode) {
			case 10002:
				updateRssi((Integer) o, silently);
				break;
			case 10007:
				updateHardwareRevision((String) o, silently);
				break;
			case 10005:
				updateSoftwareRevision((String) o, silently);
				break;
		}
	}

	@Override
	public void sendInternal(int code, boolean shouldUpdateAutoConnect) {
		Logger.warn(getName(), "notifyError(" + code + ", " + shouldUpdateAutoConnect + ")");
		notifyListener(10001, code);
		if (shouldUpdateAutoConnect) {
			updateAutoConnect(false, false);
		}
	}

	/**
	 * The bundle is posted as message 1005, so the update runs on the handler's thread inside
	 * whatever state is current.
	 */
	public void onScanned(BluetoothDevice device, int rssi) {
		Logger.infoIfAllowed(getName(), "onScanned(" + device.getAddress() + ", " + rssi + ")");
		KeyValueStore bundle = new KeyValueStore();
		bundle.put("attachment.ble_device", device);
		bundle.put("attachment.ble_device.rssi", rssi);
		handler.sendMessage(handler.obtainMessage(1005, bundle));
	}

	public void setConnector(BleConnector connector) {
		// A second call throws, so the connector and its listener wiring stay fixed for the
		// device's life.
		if (this.connector != null) {
			throw new RuntimeException("init connector twice");
		}
		this.connector = connector;
		this.connector.setListener(connectorListener);
	}

	private BleConnectorListener connectorListener = new DeviceConnectorListener(this);

	public void setListener(StateListener listener) {
		if (this.listener != null) {
			throw new RuntimeException("init listener twice");
		}
		this.listener = listener;
	}

	@Override
	public synchronized void transitionTo(State s) {
		if (currentState != s) {
			previousState = currentState;
		}
		super.transitionTo(s);
	}

	@Override
	public StateListener getListener() {
		return listener;
	}

	@Override
	public Context getContext() {
		return context;
	}

	public String getDeviceName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public int getCurrentStateCode() {
		return ((BaseState) currentState).getStateCode();
	}

	public int getPreviousStateCode() {
		return previousState == null ? -1 : ((BaseState) previousState).getStateCode();
	}

	public boolean isAutoConnect() {
		return autoConnect;
	}

	public String getSoftwareRevision() {
		return softwareRevision;
	}

	public String getHardwareRevision() {
		return hardwareRevision;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	protected void updateName(String name, boolean silently) {
		Logger.infoIfAllowed(getName(), "updateNameInternal(" + name + ", " + silently + ")");
		// Null-aware comparison: null to null counts as no change, while null to a name, or one
		// name to another, stores it and sends 10004.
		if (this.name == null ? name != null : !this.name.equals(name)) {
			this.name = name;
			if (!silently) {
				notifyListener(10004, name);
			}
		} else {
			Logger.infoIfAllowed(getName(), "no change, do nothing");
		}
	}

	protected void updateAutoConnect(boolean ac, boolean silently) {
		// Returns before logging when auto-connect is unsupported, so autoConnect then keeps its
		// value.
		if (!autoConnectSupported) {
			return;
		}
		Logger.infoIfAllowed(getName(), "updateAutoConnectInternal(" + ac + ", " + silently + ")");
		if (autoConnect != ac) {
			autoConnect = ac;
			if (!silently) {
				notifyListener(10003, ac);
			}
		} else {
			Logger.infoIfAllowed(getName(), "no change, do nothing");
		}
	}

	/**
	 * Posts message 1017 carrying the key, which ConnectedState turns into a queued
	 * FirmwareUpdateTask.
	 */
	public void startFirmwareUpdate(String key) {
		Logger.infoIfAllowed(getName(), "startFirmwareUpdate(" + key + ")");
		KeyValueStore bundle = new KeyValueStore();
		bundle.put("attachment.string", key);
		handler.sendMessage(handler.obtainMessage(1017, bundle));
	}

	public void cancelFirmwareUpdate() {
		Logger.infoIfAllowed(getName(), "cancelFirmwareUpdate()");
		handler.sendEmptyMessage(1018);
	}

	public void onBleStateChanged(boolean enabled) {
		Logger.infoIfAllowed(getName(), "onBleStateChanged(" + enabled + ")");
		KeyValueStore bundle = new KeyValueStore();
		bundle.put("attachment.ble.state", enabled);
		handler.sendMessage(handler.obtainMessage(1006, bundle));
	}

	public void connect() {
		Logger.infoIfAllowed(getName(), "connect()");
		handler.sendMessage(handler.obtainMessage(1000));
	}

	public void disconnect() {
		Logger.infoIfAllowed(getName(), "disconnect()");
		// The flag is cleared at once on the caller's thread, before the state machine sees
		// message 1001.
		updateAutoConnect(false, false);
		handler.sendMessage(handler.obtainMessage(1001));
	}

	public void destroy() {
		Logger.infoIfAllowed(getName(), "destroy()");
		handler.sendMessage(handler.obtainMessage(1004));
	}

	/**
	 * Created once per device and reused. Note the pairing: disconnectedState holds an
	 * UnavailableState, pausedState a PausedState, and disconnectingState the
	 * DisconnectingState.
	 */
	UnavailableState disconnectedState = new UnavailableState(this);
	AvailableState availableState = new AvailableState(this);
	ConnectingState connectingState = new ConnectingState(this);
	ConnectedState connectedState = new ConnectedState(this);
	PausedState pausedState = new PausedState(this);
	protected DisconnectingState disconnectingState = new DisconnectingState(this);
	DestroyedState destroyedState = new DestroyedState(this);

}
