/*
 * Abstract support fragment that logs each lifecycle callback under the tag from getFragmentTag,
 * with the arguments appended where the callback takes any, and then calls the superclass.
 * Subclasses call super.onCreateView only for its log line and then inflate and return their own
 * view. A fragment recreated from saved state removes itself in onCreate, and hideKeyboard lets
 * subclasses close the soft keyboard for the focused view.
 */
package com.gardanex.app.android.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.a.a.util.Logger;

public abstract class BaseFragment extends android.support.v4.app.Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.infoIfAllowed(getFragmentTag(), (new StringBuilder("onCreateView(")).append(inflater).append(", ").append(container).append(", ").append(savedInstanceState).append(")").toString());
        // Returns null; the settings and update screens call this only for the log line and return
        // the view they inflate.
        return null;
    }

    protected abstract String getFragmentTag();

    @Override
    public void onAttach(Activity activity) {
        // Unlike the other log lines, this one starts with the fragment's own toString, so attach
        // events can be told apart per instance.
        Logger.infoIfAllowed(getFragmentTag(), (new StringBuilder(String.valueOf(this))).append(".onAttach(").append(activity).append(")").toString());
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.infoIfAllowed(getFragmentTag(), (new StringBuilder("onCreate(")).append(savedInstanceState).append(")").toString());
        super.onCreate(savedInstanceState);
        // A restored instance is taken out again by its own transaction
        if (savedInstanceState != null)
        {
            // commit() schedules the removal for later on the main thread rather than running it
            // now, so this onCreate still completes.
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    /**
     * Does nothing when no view has focus.
     */
    protected void hideKeyboard() {
        // getActivity() must be non-null, so call this only while the fragment is attached.
        View currentView = getActivity().getCurrentFocus();
        if (currentView != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onDetach() {
        Logger.infoIfAllowed(getFragmentTag(), "onDetach()");
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.infoIfAllowed(getFragmentTag(), (new StringBuilder("onActivityCreated(")).append(savedInstanceState).append(")").toString());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        Logger.infoIfAllowed(getFragmentTag(), "onStart()");
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.infoIfAllowed(getFragmentTag(), "onSaveInstanceState()");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        Logger.infoIfAllowed(getFragmentTag(), "onStop()");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Logger.infoIfAllowed(getFragmentTag(), "onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Logger.infoIfAllowed(getFragmentTag(), (new StringBuilder("onViewStateRestored(")).append(savedInstanceState).append(")").toString());
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onResume() {
        Logger.infoIfAllowed(getFragmentTag(), "onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.infoIfAllowed(getFragmentTag(), "onPause()");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Logger.infoIfAllowed(getFragmentTag(), "onDestroy()");
        super.onDestroy();
    }

}
