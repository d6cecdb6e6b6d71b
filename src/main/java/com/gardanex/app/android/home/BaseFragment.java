package com.gardanex.app.android.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.a.a.util.Logger;

/**
 * Same logging pattern as LoggingFragment over a different superclass. It adds hideKeyboard and
 * logging of the state-save call.
 */
public abstract class BaseFragment extends android.support.v4.a.m {

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.infoIfAllowed(getFragmentTag(), (new StringBuilder("onCreateView(")).append(inflater).append(", ").append(container).append(", ").append(savedInstanceState).append(")").toString());
        // Always returns null. Subclasses inflate and return their own view after calling super
        // only for the log line.
        return null;
    }

    protected abstract String getFragmentTag();

    @Override
    public void a(Activity activity) {
        // String.valueOf(this) prefixes the instance, so separate instances of the same screen can
        // be told apart in the log.
        Logger.infoIfAllowed(getFragmentTag(), (new StringBuilder(String.valueOf(this))).append(".onAttach(").append(activity).append(")").toString());
        super.a(activity);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        Logger.infoIfAllowed(getFragmentTag(), (new StringBuilder("onCreate(")).append(savedInstanceState).append(")").toString());
        super.a(savedInstanceState);
        // A restored instance is taken out again by its own transaction
        if (savedInstanceState != null)
        {
            n().a().a(this).a();
        }
    }

    /**
     * Does nothing when no view has focus. The flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, and
     * "input_method" is Context.INPUT_METHOD_SERVICE.
     */
    protected void hideKeyboard() {
        View currentView = l().getCurrentFocus();
        if (currentView != null) {
            InputMethodManager imm = (InputMethodManager)l().getSystemService("input_method");
            imm.hideSoftInputFromWindow(currentView.getWindowToken(), 2);
        }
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
    public void e(Bundle outState) {
        // Only the event is logged. The contents of outState are not printed.
        Logger.infoIfAllowed(getFragmentTag(), "onSaveInstanceState()");
        super.e(outState);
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
