/*
 * Callback for when a GardanexDevice is attached, detached, or reports an event code with data.
 */
package com.gardanex.app.android.home.lib;

public abstract interface DeviceCallback
{
  public abstract void onAttached(GardanexDevice device);

  public abstract void onDetached(GardanexDevice device);

  public abstract void onEvent(GardanexDevice device, int eventCode, Object data);
}
