/*
 * Grid button that offers rename from its popup menu, opened through the host fragment.
 */
package com.gardanex.app.android.home;

import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.ixreno.state.device.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid button whose menu offers only rename. It is disabled until its menu source reports
 * active.
 */
abstract class RenamableButton extends GridButtonItem implements PopupMenu.OnMenuItemClickListener
{
	final DeviceFragment host;
	public RenamableButton(DeviceFragment hostFragment, Context context, ButtonInfo item, TaskInfo menuSource)
	{
		super(context, item, menuSource);
		host = hostFragment;
	}
	@Override
	protected boolean isDisabled()
	{
		return ! menuSource.isActive();
	}
	@Override
	protected List getMenuItems()
	{
		// Builds a new list on each call. Item id 0 is the one onMenuItemClick checks.
		List entries = new ArrayList();
		entries.add(new MenuEntry(this, 0, R.string.menu_item_rename));
		return entries;
	}
	@Override
	public boolean onMenuItemClick(MenuItem menuitem)
	{
		switch (menuitem.getItemId())
		{
		case 0:
			host.showRenameDialog(this);
			break;
		}
		// Always returns false, including after opening the rename dialog.
		return false;
	}
}
