package com.gardanex.app.android.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.a.a.util.Logger;

/**
 * Logs each overridden callback under getFragmentTag() before handing it to the superclass. It
 * also logs the dialog cancel and dismiss callbacks, which BaseFragment does not.
 */
public abstract class LoggingFragment extends android.support.v4.a.l {

    protected abstract String getFragmentTag();

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The message is built before infoIfAllowed is called, so the string work runs even when
        // logging is not allowed.
        Logger.infoIfAllowed(getFragmentTag(), (new StringBuilder("onCreateView(")).append(inflater).append(", ").append(container).append(", ").append(savedInstanceState).append(")").toString());
        // Always returns null. A subclass that needs a view must inflate and return its own;
        // calling super here only logs.
        return null;
    }

    @Override
    public void a(Activity activity) {
        Logger.infoIfAllowed(getFragmentTag(), (new StringBuilder("onAttach(")).append(activity).append(")").toString());
        super.a(activity);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        // The log line comes before super, so it appears even if the superclass call throws.
        Logger.infoIfAllowed(getFragmentTag(), (new StringBuilder("onCreate(")).append(savedInstanceState).append(")").toString());
        super.a(savedInstanceState);
        // A restored instance is taken out again by its own transaction
        if (savedInstanceState != null)
        {
            n().a().a(this).a();
        }
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        Logger.infoIfAllowed(getFragmentTag(), (new StringBuilder("onCreateDialog(")).append(savedInstanceState).append(")").toString());
        // The dialog from super is returned unchanged.
        return super.c(savedInstanceState);
    }

    @Override
    public void d() {
        Logger.infoIfAllowed(getFragmentTag(), "onDetach()");
        super.d();
    }

    @Override
    public void d(Bundle savedInstanceState) {
        Logger.infoIfAllowed(getFragmentTag(), (new StringBuilder("onActivityCreated(")).append(savedInstanceState).append(")").toString());
        super.d(savedInstanceState);
    }

    @Override
    public void e() {
        Logger.infoIfAllowed(getFragmentTag(), "onStart()");
        super.e();
    }

    @Override
    public void f() {
        Logger.infoIfAllowed(getFragmentTag(), "onStop()");
        super.f();
    }

    @Override
    public void g() {
        Logger.infoIfAllowed(getFragmentTag(), "onDestroyView()");
        super.g();
    }

    @Override
    public void h(Bundle savedInstanceState) {
        Logger.infoIfAllowed(getFragmentTag(), (new StringBuilder("onViewStateRestored(")).append(savedInstanceState).append(")").toString());
        super.h(savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.infoIfAllowed(getFragmentTag(), (new StringBuilder("onCancel(")).append(dialog).append(")").toString());
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Logger.infoIfAllowed(getFragmentTag(), (new StringBuilder("onDismiss(")).append(dialog).append(")").toString());
        super.onDismiss(dialog);
    }

    @Override
    public void s() {
        Logger.infoIfAllowed(getFragmentTag(), "onResume()");
        super.s();
    }

    @Override
    public void t() {
        Logger.infoIfAllowed(getFragmentTag(), "onPause()");
        super.t();
    }

    @Override
    public void u() {
        Logger.infoIfAllowed(getFragmentTag(), "onDestroy()");
        super.u();
    }
}
