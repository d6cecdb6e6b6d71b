/*
 * Decodes the first four bytes of a channel entry into a ChannelInfo; the array must hold at least
 * four bytes.
 */
package com.gardanex.app.android.home.lib;

import com.a.a.util.ByteUtil;

public class ChannelInfoParser
{
  public static ChannelInfo parse(int channel, byte[] value)
  {
    // low 14 bits of the first two bytes hold the address
    int address = ByteUtil.toUnsignedInt(value[0]) | (value[1] & 0x3f) << 8;
    ChannelType kind = ChannelType.CHANNEL_VALUE;
    int grp = -1;
    int val;
    // When the top bit of the second byte is set, the entry is a CHANNEL_VALUE, with the group in
    // the third byte and the value in the fourth. Example: bytes 34 92 05 0A give address 0x1234,
    // group 5 and value 10.
    if ((value[1] & 0x80) > 0)
    {
      kind = ChannelType.CHANNEL_VALUE;
      grp = ByteUtil.toUnsignedInt(value[2]);
      val = ByteUtil.toUnsignedInt(value[3]);
    }
    else
    {
      // the two top bits of the third byte select the kind
      switch (value[2] & 0xC0)
      {
      case 0:
        kind = ChannelType.CHANNEL_PRESET;
        val = ByteUtil.toUnsignedInt(value[3]);
        grp = value[2] & 0x1F;
        break;
      case 64:
        kind = ChannelType.GROUP_VALUE;
        val = value[2] & 0x1F;
        grp = ByteUtil.toUnsignedInt(value[3]);
        break;
      case 128:
        kind = ChannelType.GROUP_PRESET;
        val = value[2] & 0x1F;
        grp = ByteUtil.toUnsignedInt(value[3]);
        break;
      // The remaining top-bit pattern leaves the kind as CHANNEL_VALUE, with value -1 and group
      // -1.
      default:
        val = -1;
      }
    }
    return new ChannelInfo(channel, address, kind, val, grp);
  }
}
