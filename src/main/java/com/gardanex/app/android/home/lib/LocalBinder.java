/*
 * Binder that gives local clients the GardanexHomeService it was created with.
 */
package com.gardanex.app.android.home.lib;

import android.os.Binder;

public class LocalBinder extends Binder
{
  final GardanexHomeService service;

  public LocalBinder(GardanexHomeService service)
  {
    this.service = service;
  }

  public GardanexHomeService getService()
  {
    return this.service;
  }
}
