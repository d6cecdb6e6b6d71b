package com.gardanex.app.android.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Implementations answer canHandleView, build a view with createView, and free what they hold in
 * release.
 */
interface ViewCreator {

    public abstract boolean canHandleView(View view);

    public abstract View createView(LayoutInflater layoutinflater, View view, ViewGroup viewgroup);

    public abstract void release();
}
