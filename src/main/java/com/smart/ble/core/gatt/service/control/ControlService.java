/*
 * Maps each characteristic UUID of the control service to the class that decodes it. The
 * constructor fills the inherited characteristicClasses map immediately, so all ten entries are
 * present as soon as an instance exists. getUuid supplies the service's own UUID.
 */
package com.smart.ble.core.gatt.service.control;

import com.velraria.sdk.ble.profile.gatt.CharacteristicRegistry;

import java.util.UUID;

public class ControlService extends CharacteristicRegistry {
   public static final UUID serviceUuid = UUID.fromString("00008e00-a37d-e411-bedb-50ed7800a5a5");

   public ControlService() {
      this.registerCharacteristics();
   }

   private void registerCharacteristics() {
      // Each key is the public characteristicUuid constant of the class it maps to, so changing a
      // class's constant changes its entry too.
      this.characteristicClasses.put(BasicInformationCharacteristic.characteristicUuid, BasicInformationCharacteristic.class);
      this.characteristicClasses.put(ChannelValueCharacteristic.characteristicUuid, ChannelValueCharacteristic.class);
      this.characteristicClasses.put(ChannelDefinitionCharacteristic.characteristicUuid, ChannelDefinitionCharacteristic.class);
      this.characteristicClasses.put(ChannelNameCharacteristic.characteristicUuid, ChannelNameCharacteristic.class);
      this.characteristicClasses.put(PresetValueCharacteristic.characteristicUuid, PresetValueCharacteristic.class);
      this.characteristicClasses.put(PresetNameCharacteristic.characteristicUuid, PresetNameCharacteristic.class);
      this.characteristicClasses.put(GroupValueCharacteristic.characteristicUuid, GroupValueCharacteristic.class);
      this.characteristicClasses.put(GroupNameCharacteristic.characteristicUuid, GroupNameCharacteristic.class);
      this.characteristicClasses.put(TimerCharacteristic.characteristicUuid, TimerCharacteristic.class);
      this.characteristicClasses.put(NotificationCharacteristic.characteristicUuid, NotificationCharacteristic.class);
   }

   @Override
   public UUID getUuid() {
      return serviceUuid;
   }
}
