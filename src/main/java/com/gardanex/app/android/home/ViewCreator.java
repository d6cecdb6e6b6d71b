package com.gardanex.app.android.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Implementations build a view with createView, act on a tap in onClick, and answer a long press
 * in onLongClick.
 */
interface ViewCreator {

    public abstract boolean onLongClick(View view);

    public abstract View createView(LayoutInflater layoutinflater, View view, ViewGroup viewgroup);

    public abstract void onClick();
}
