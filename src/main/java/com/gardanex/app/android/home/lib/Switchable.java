/*
 * Contract for items with a shown state that can be refreshed and toggled.
 */
package com.gardanex.app.android.home.lib;

public interface Switchable
  {
    boolean isShown();
    boolean refresh();
    void toggle();
  }
