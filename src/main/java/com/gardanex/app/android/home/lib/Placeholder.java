/*
 * Final class with no members.
 */
package com.gardanex.app.android.home.lib;

public final class Placeholder
{
}
