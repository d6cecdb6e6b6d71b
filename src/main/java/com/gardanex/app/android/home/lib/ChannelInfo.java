/*
 * Immutable record of one decoded channel entry: its index, address, kind, value and group, as
 * ChannelInfoParser builds it. It meets Preset minimally: getIndex returns the channel, sameAs is
 * false for every argument, attachTo does nothing and getBytes returns null.
 */
package com.gardanex.app.android.home.lib;

import com.ixreno.state.device.BleDevice;
import com.ixreno.state.device.Preset;

public class ChannelInfo implements Preset
{
  public final int channel;
  public final int address;
  public final ChannelType kind;
  public final int value;
  public final int group;

  public ChannelInfo(int channel, int address, ChannelType kind, int value, int group)
  {
    this.channel = channel;
    this.address = address;
    this.kind = kind;
    this.value = value;
    this.group = group;
  }

  @Override
  public int getIndex()
  {
    return this.channel;
  }

  @Override
  public boolean sameAs(Preset other)
  {
    return false;
  }

  @Override
  public void attachTo(BleDevice device)
  {
  }

  @Override
  public byte[] getBytes()
  {
    return null;
  }
}
