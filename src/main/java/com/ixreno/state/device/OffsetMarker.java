/*
 * Marker type; a channel implementing it weighs 1 in BleDevice.channelWeight.
 */
package com.ixreno.state.device;

interface OffsetMarker {
}
