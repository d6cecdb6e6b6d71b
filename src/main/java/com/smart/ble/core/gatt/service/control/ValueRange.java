/*
 * Channel value ranges decoded from the top two bits of a channel descriptor byte.
 */
package com.smart.ble.core.gatt.service.control;

public enum ValueRange {
   BIT,
   OTHER,
   MAX_100,
   MAX_255;
}
