/*
 * Mutable record with public fields and no checks, so any address, type or name is stored exactly
 * as given.
 */
package com.gardanex.app.android.home.lib;

/**
 * Setting of one 485 module channel: its address (240 to 246), its type (0 none, 0x20 colour,
 * 0x21 cold/warm, 0x32 white) and its name.
 */
public class ModuleSetting {
  public int address;
  public int type;
  public String name;

  public ModuleSetting(int address, int type, String name){
    this.address = address;
    this.type = type;
    this.name = name;
  }
}
