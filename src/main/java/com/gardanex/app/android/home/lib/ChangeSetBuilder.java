/*
 * Compares a GardanexDevice's current module channel types with a new array of ModuleSetting
 * values and works out what must change on the device. Callers construct it, call computeChanges,
 * then read the getters. Before that call, and for any part with nothing to change, the getters
 * return null and getStartIndex returns -1. Changed channel types also lead to a re-laid-out value
 * block for each active preset and a rebuilt bit mask for each group with members, each keyed by
 * its code in a SparseArray.
 */
package com.gardanex.app.android.home.lib;

import android.util.SparseArray;

import com.ixreno.state.device.AbstractNamedItem;
import com.ixreno.state.device.GroupOwner;
import com.ixreno.state.device.Module;
import com.ixreno.state.device.Presettable;
import com.gardanex.app.android.home.lib.ble.config.Module485Channel;
import com.a.a.util.ByteUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChangeSetBuilder
  {
    final GardanexDevice device;
    private int startIndex;
    /**
     * Fourteen zero bytes to be written from startIndex; set and cleared together with startIndex.
     */
    private byte[] prefix;
    private Module485Channel[] changedStates;
    /**
     * Maps a channel index to its new name; a null value means the stored name is cleared.
     */
    private SparseArray changedNames;
    /**
     * Maps a preset code to its new channelCount-long value block.
     */
    private SparseArray changedPresets;
    /**
     * Maps a group code to its new flag bytes.
     */
    private SparseArray changedGroups;
    /**
     * New settings, compared index by index with device.getModuleArray(), so both must list
     * modules in the same order.
     */
    private ModuleSetting[] states;
    
    public ChangeSetBuilder(GardanexDevice device, ModuleSetting[] states) {
      this.device = device;
      this.startIndex = -1;
      this.states = states;
    }

    /**
     * Returns true at the first index whose value differs. It walks the length of currentStates,
     * so newStates must be at least that long.
     */
    private boolean hasChanged(Module485Channel[] currentStates, Module485Channel[] newStates) {
      boolean result = false;
      for (int i = 0; i < currentStates.length; i++) {
        if (currentStates[i].value != newStates[i].value) {
          result = true;
          break;
        }
      }

      return result;
    }

    private Module485Channel[] toStates(ModuleSetting[] states) {
      Module485Channel[] result = new Module485Channel[states.length];
      for (int i = 0; i < result.length; i++) {
        result[i] = new Module485Channel(states[i].address, states[i].type);
      }

      return result;
    }

    public void computeChanges() {
      // Both arrays are indexed by module position.
      Module485Channel[] currentStates = device.getModuleArray();
      Module485Channel[] newStates = toStates(states);
      // The last 14 bytes of the channelCount-long value block hold per-channel data. With
      // channelCount 30, that data starts at byte 16.
      int start = device.channelCount - 14;
      // Position of the first Module in device.channels, or -1 if there is none; -1 skips both the
      // preset and the group rebuild.
      int moduleIndex = -1;
      for (int i = 0; i < device.channels.size(); i++) {
        if (device.channels.get(i) instanceof Module) {
          moduleIndex = i;
          break;
        }
      }

      // changedStates is assigned only here, and only when some channel type differs.
      if (hasChanged(currentStates, newStates)) {
        this.changedStates = newStates;
      }

      // When types changed, the tail from start is to be overwritten with zeros. If that tail
      // already holds only zeros, no prefix is needed.
      if (this.changedStates != null) {
        this.startIndex = start;
        this.prefix = new byte[14];
        if (ByteUtil.arraysEqual(this.prefix, Arrays.copyOfRange(device.channelValues, device.channelCount - 14, device.channelCount))) {
          this.startIndex = -1;
          this.prefix = null;
        }
      }

      this.changedNames = new SparseArray();
      // A setting with a null name clears a channel that still has a name. A non-null name is
      // recorded only if it differs from the stored one.
      for (int i = 0; i < this.states.length; i++) {
        int channel = device.moduleIndexOf(this.states[i].address);
        if (this.states[i].name == null) {
          if (device.channelNames.get(channel) != null) {
            changedNames.put(channel, this.states[i].name);
          }
        } else if (!this.states[i].name.equals(device.channelNames.get(channel))) {
          changedNames.put(channel, this.states[i].name);
        }
      }

      // An empty result is reported as null, as are the preset and group results below.
      if (changedNames.size() == 0) {
        changedNames = null;
      }

      // Re-lay out each active preset's values for the new channel types
      if (this.changedStates != null && moduleIndex >= 0) {
        changedPresets = new SparseArray();
        // Old values come from presetValueCache by preset code. The first start bytes are copied
        // unchanged and only the tail is rebuilt.
        for (Presettable item : device.presets) {
          PresetItem slot = (PresetItem) item;
          if (slot.isOn()) {
            int index = slot.getCode();
            byte[] oldValues = (byte[]) device.presetValueCache.get(index);
            byte[] newValues = new byte[device.channelCount];
            System.arraycopy(oldValues, 0, newValues, 0, start);
            // current_index walks device.channels in step with the old layout. It advances once
            // for each old entry of 32, 33 or 50, since an old 0 has no channel object.
            int current_index = moduleIndex;
            int j = start;
            // The new width is 4 bytes for 32, 2 for 33, 1 for 50 and none for 0. Bytes are copied
            // from the old channel's offset only when the type is unchanged; otherwise they stay zero.
            // Example: with start 16 and new states 32, 33, the channels fill bytes 16-19, then
            // 20-21.
            for (int channel_index = 0; channel_index < newStates.length; channel_index++) {
              switch (newStates[channel_index].value) {
                case 0:
                  switch (currentStates[channel_index].value) {
                    case 0:
                      break;
                    case 32:
                      ++current_index;
                      break;
                    case 33:
                    case 50:
                      ++current_index;
                      break;
                    default:
                      // Any value other than 0, 32, 33 or 50 in either array aborts the whole
                      // computation.
                      throw new RuntimeException();
                  }
                  break;
                case 32:
                  switch (currentStates[channel_index].value) {
                    case 0:
                      j += 4;
                      break;
                    case 32:
                      System.arraycopy(oldValues, ((AbstractNamedItem) device.channels.get(current_index)).getValueIndex(), newValues, j, 4);
                      ++current_index;
                      j += 4;
                      break;
                    case 33:
                    case 50:
                      ++current_index;
                      j += 4;
                      break;
                    default:
                      throw new RuntimeException();
                  }
                  break;
                case 33:
                  switch (currentStates[channel_index].value) {
                    case 0:
                      j += 2;
                      break;
                    case 32:
                    case 50:
                      ++current_index;
                      j += 2;
                      break;
                    case 33:
                      System.arraycopy(oldValues, ((AbstractNamedItem) device.channels.get(current_index)).getValueIndex(), newValues, j, 2);
                      ++current_index;
                      j += 2;
                      break;
                    default:
                      throw new RuntimeException();
                  }
                  break;
                case 50:
                  switch (currentStates[channel_index].value) {
                    case 0:
                      j += 1;
                      break;
                    case 32:
                    case 33:
                      ++current_index;
                      j += 1;
                      break;
                    case 50:
                      System.arraycopy(oldValues, ((AbstractNamedItem) device.channels.get(current_index)).getValueIndex(), newValues, j, 1);
                      ++current_index;
                      j += 1;
                      break;
                    default:
                      throw new RuntimeException();
                  }
                  break;
                default:
                  throw new RuntimeException();
              }
            }

            // A preset is reported only when its rebuilt block differs from the cached one.
            if (!ByteUtil.arraysEqual(oldValues, newValues)) {
              changedPresets.put(index, newValues);
            }
          }
        }

        if (changedPresets.size() == 0) {
          changedPresets = null;
        }
      }

      // Rebuild each active group's bit mask over the channel bits
      if (changedStates != null && moduleIndex >= 0) {
        changedGroups = new SparseArray();
        for (GroupOwner entry : device.groups) {
          GroupChannel group = (GroupChannel) entry;
          // Only groups whose hasMembers() returns true are rebuilt.
          if (group.hasMembers()) {
            // memberIndexes holds each member's offset from the first Module. That offset is used
            // directly as an index into currentStates and newStates.
            List<Object> members = group.getMembers();
            List<Integer> memberIndexes = new ArrayList();
            for (int k = moduleIndex; k < device.channels.size(); k++) {
              if (members.contains(device.channels.get(k))) {
                memberIndexes.add(k - moduleIndex);
              }
            }

            // Only members whose channel type stays the same keep their bits.
            List<Integer> unchangedIndexes = new ArrayList();
            for (int idx : memberIndexes) {
              if (currentStates[idx].value == newStates[idx].value) {
                unchangedIndexes.add(idx);
              }
            }

            byte[] oldFlags = (byte[]) device.groupValues.get(group.getCode());
            byte[] newFlags = new byte[oldFlags.length];
            // The first Module's getValue() is the bit position where channel bits begin, and
            // every bit below it is carried over from oldFlags.
            int cur_bitsize = ((AbstractNamedItem) device.channels.get(moduleIndex)).getValue();
            // Whole bytes below the boundary are copied, then only the low bits of the partial
            // byte. Example: with cur_bitsize 19, bytes 0 and 1 are copied, then bits 0 to 2 of
            // byte 2.
            for (int l = 0; l <= cur_bitsize / 8; l++) {
              if (l < cur_bitsize / 8) {
                System.arraycopy(oldFlags, l, newFlags, l, 1);
              } else if (cur_bitsize % 8 > 0) {
                for (int k = 0; k < cur_bitsize % 8; k++) {
                  newFlags[l] = (byte) (newFlags[l] | oldFlags[l] & 1 << k);
                }
              }
            }

            // Each new channel takes 4, 2 or 1 bits by type, or 0 for any other value, laid out in
            // order from cur_bitsize. Bits are set only for unchanged members. Example: starting
            // at 19, an unchanged type-32 member sets bits 19 to 22, and the next channel starts
            // at bit 23.
            for (int m = 0; m < changedStates.length; m++) {
              int width = 0;
              switch (changedStates[m].value) {
                case 32:
                  width = 4;
                  break;
                case 33:
                  width = 2;
                  break;
                case 50:
                  width = 1;
                  break;
              }

              if (unchangedIndexes.contains(m)) {
                for (int n = 0; n < width; n++) {
                  int cur_index = cur_bitsize + n;
                  newFlags[cur_index / 8] = (byte) (newFlags[cur_index / 8] | 1 << cur_index % 8);
                }
              }

              cur_bitsize += width;
            }

            // Only groups whose mask differs are reported.
            if (!ByteUtil.arraysEqual(oldFlags, newFlags)) {
              changedGroups.put(group.getCode(), newFlags);
            }
          }
        }

        if (changedGroups.size() == 0) {
          changedGroups = null;
        }
      }
    }

    /**
     * Meaningful only after computeChanges; -1 means no prefix is to be written.
     */
    public int getStartIndex() {
      return this.startIndex;
    }

    public byte[] getPrefix() {
      return this.prefix;
    }

    public Module485Channel[] getChangedStates() {
      return this.changedStates;
    }

    public SparseArray getChangedNames() {
      return this.changedNames;
    }

    public SparseArray getChangedPresets() {
      return this.changedPresets;
    }

    public SparseArray getChangedGroups() {
      return this.changedGroups;
    }
  }
