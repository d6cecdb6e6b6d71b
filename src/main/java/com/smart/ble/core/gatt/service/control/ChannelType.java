/*
 * Channel kinds that ChannelDefinitionCharacteristic maps from the low five bits of each
 * descriptor byte.
 */
package com.smart.ble.core.gatt.service.control;

public enum ChannelType {
   GENERAL,
   SWITCH,
   HEATER,
   FAN,
   MOTOR,
   WHITE_LED,
   COLD_LIGHT_WHITE_LED,
   WARM_LIGHT_WHITE_LED,
   RED_LED,
   GREEN_LED,
   BLUE_LED,
   YELLOW_LED,
   PURPLE_LED,
   LIGHT_GREEN_LED,
   ORANGE_LED,
   RESERVE;
}
