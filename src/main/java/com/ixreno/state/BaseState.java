/*
 * Base for each device state, holding the BaseBleDevice it drives.
 */
package com.ixreno.state;

import com.a.a.util.state.State;

abstract class BaseState implements State {

	BaseState(BaseBleDevice device) {
		this.device = device;
	}

	public abstract int getStateCode();

	final BaseBleDevice device;

}
