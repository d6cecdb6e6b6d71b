/*
 * Marker type; a channel implementing it weighs 2 in BleDevice.channelWeight unless it is also
 * BitBacked.
 */
package com.ixreno.state.device;

interface Flagged {
}
