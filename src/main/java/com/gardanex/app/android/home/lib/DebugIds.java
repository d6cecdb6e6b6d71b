package com.gardanex.app.android.home.lib;

/**
 * Fixed integer identifiers referenced by these constant names.
 */
public final class DebugIds
{
  public static final int DEBUG_PANEL_MODEL = 2131099649;
  public static final int DEBUG_CHANGE_PANEL_MODEL = 2131099650;
  public static final int DEBUG = 2131099648;
}
