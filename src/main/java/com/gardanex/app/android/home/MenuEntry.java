/*
 * One popup menu row: the item id it reports and the string resource of its title, tied to its
 * owning button.
 */
package com.gardanex.app.android.home;

class MenuEntry
{
	final GridButtonItem owner;
	public final int itemId;
	public final int titleRes;

	public MenuEntry(GridButtonItem owner, int itemId, int titleRes)
	{
		this.owner = owner;
		this.itemId = itemId;
		this.titleRes = titleRes;
	}
}
