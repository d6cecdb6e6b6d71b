/*
 * Selects which request WritePresetValueTask encodes: save, apply or raw set.
 */
package com.quanenix.sdk.ble.profile.service.control.task;

public enum PresetValueAction {
	SAVE,
	APPLY,
	SET
}
