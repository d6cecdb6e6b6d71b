/*
 * Abstract support DialogFragment that logs each lifecycle and dialog callback under the tag from
 * getFragmentTag and then calls the superclass, giving subclass dialogs the same trace as screens
 * built on BaseFragment. The base onCreateView returns null and onCreateDialog returns the
 * superclass's dialog, so subclasses supply the content. A fragment recreated from saved state
 * schedules its own removal in onCreate, the same rule BaseFragment applies.
 */
package com.gardanex.app.android.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.a.a.util.Logger;

public abstract class LoggingFragment extends android.support.v4.app.DialogFragment {

    /**
     * Called in onAttach and onCreate before the super calls run, so it must not depend on fields
     * set later.
     */
    protected abstract String getFragmentTag();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.infoIfAllowed(getFragmentTag(), (new StringBuilder("onCreateView(")).append(inflater).append(", ").append(container).append(", ").append(savedInstanceState).append(")").toString());
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.infoIfAllowed(getFragmentTag(), (new StringBuilder("onAttach(")).append(activity).append(")").toString());
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.infoIfAllowed(getFragmentTag(), (new StringBuilder("onCreate(")).append(savedInstanceState).append(")").toString());
        super.onCreate(savedInstanceState);
        // A restored instance is taken out again by its own transaction
        if (savedInstanceState != null)
        {
            // commit() runs the removal later on the main thread, after this onCreate returns.
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger.infoIfAllowed(getFragmentTag(), (new StringBuilder("onCreateDialog(")).append(savedInstanceState).append(")").toString());
        // The log line comes before the superclass builds the Dialog; a subclass that overrides
        // this without calling super loses it.
        return super.onCreateDialog(savedInstanceState);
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
    public void onCancel(DialogInterface dialog) {
        // Dialog.cancel also dismisses, so a cancelled dialog logs here and then again in
        // onDismiss.
        Logger.infoIfAllowed(getFragmentTag(), (new StringBuilder("onCancel(")).append(dialog).append(")").toString());
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Logger.infoIfAllowed(getFragmentTag(), (new StringBuilder("onDismiss(")).append(dialog).append(")").toString());
        super.onDismiss(dialog);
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
