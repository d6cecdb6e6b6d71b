/*
 * Base for a grid cell bound to a ButtonInfo and a TaskInfo. createView reuses or inflates the
 * cell, dims the icon to 30% opacity when isDisabled, and labels it with the task name, falling
 * back to item.label. A long press builds a popup menu from getMenuItems and registers this object
 * as its click listener, so concrete subclasses supply isDisabled, getMenuItems and
 * onMenuItemClick.
 */
package com.gardanex.app.android.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ixreno.state.device.TaskInfo;

import java.util.List;

abstract class GridButtonItem implements PopupMenu.OnMenuItemClickListener, ViewCreator {
    protected ButtonInfo item;
    protected Context context;
    protected TaskInfo menuSource;

    public GridButtonItem(Context context, ButtonInfo item, TaskInfo menuSource) {
        this.context = context;
        this.item = item;
        this.menuSource = menuSource;
    }

    @Override
    public View createView(LayoutInflater inflater, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.grid_item_button, parent, false);
        }

        ImageView imageIcon = (ImageView) contentView.findViewById(R.id.icon_grid_item_button);
        imageIcon.setImageResource(item.iconRes);
        // isDisabled is checked again on every view bind.
        imageIcon.setAlpha(isDisabled() ? 0.3f : 1f);


        TextView labelButton = (TextView) contentView.findViewById(R.id.label_grid_item_button);
        labelButton.setText(getLabel());


        return contentView;
    }

    protected String getLabel() {
        return menuSource.getName() != null ? menuSource.getName() : item.label;
    }

    @Override
    public boolean onLongClick(View v) {
        showMenu(v);
        // Returning true consumes the long press.
        return true;
    }

    protected void showMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(context, v);
        List menuItems = getMenuItems();
        // Elements must be MenuEntry; each itemId serves as both menu id and order, so items sort
        // by id.
        for (MenuEntry entry : (List<MenuEntry>) menuItems) {
            popupMenu.getMenu().add(Menu.NONE, entry.itemId, entry.itemId, entry.titleRes);
        }
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    protected abstract boolean isDisabled();

    protected abstract List getMenuItems();
}
