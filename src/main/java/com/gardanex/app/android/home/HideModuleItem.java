/*
 * One cell in the hide-module grid, bound to a channel that must be Switchable. Tapping it calls
 * toggle on that channel. It draws as disabled when the channel reports it is not shown. It has no
 * popup menu, and both menu methods throw if called.
 */
package com.gardanex.app.android.home;

import android.content.Context;
import android.view.MenuItem;

import com.gardanex.app.android.home.lib.Switchable;
import com.ixreno.state.device.Channel;

import java.util.List;

class HideModuleItem extends GridButtonItem implements ViewCreator {
    final HideModuleFragment fragment;

    public HideModuleItem(HideModuleFragment hostFragment, Context context, ButtonInfo item, Channel relay) {
        super(context, item, relay);
        fragment = hostFragment;
    }

    @Override
    protected String getLabel() {
        String text;
        // Panel models 4 and 5 use the inherited label; every other model, including unlisted
        // ones, uses the raw ButtonInfo label.
        switch (fragment.device.getPanelModel()) {
        case 4:
        case 5:
            text = super.getLabel();
            break;
        case 0:
        case 1:
        case 2:
        case 3:
        default:
            text = item.label;
            break;
        }
        return text;
    }

    @Override
    protected boolean isDisabled() {
        // The cast requires the channel to implement Switchable, or it throws here and in onClick.
        return !((Switchable) menuSource).isShown();
    }

    @Override
    protected List getMenuItems() {
        throw new RuntimeException();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        throw new RuntimeException();
    }

    @Override
    public void onClick() {
        ((Switchable) menuSource).toggle();
    }
}
