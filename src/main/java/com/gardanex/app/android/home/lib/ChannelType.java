/*
 * The four entry kinds that ChannelInfoParser assigns while decoding.
 */
package com.gardanex.app.android.home.lib;

public enum ChannelType
{
  CHANNEL_VALUE, CHANNEL_PRESET, GROUP_VALUE, GROUP_PRESET;
}
