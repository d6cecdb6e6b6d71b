/*
 * Shows a full-screen splash and, if it stays started for 3000 ms, reports the timeout to its host
 * through WelcomeHandler.
 */
package com.gardanex.app.android.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Splash screen. Its host must implement WelcomeCallback, or the cast in onCreate(Bundle) throws.
 */
public class WelcomeFragment extends BaseFragment {

    private Handler handler;

    private void showStatusBar() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_FORCE_NOT_FULLSCREEN is added so the status bar stays visible after the splash is
        // left.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }
    private void hideStatusBar() {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected String getFragmentTag() {
        return "FragmentWelcome";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_welcome, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onStart posts to it; the no-argument Handler binds to the calling
        // thread's Looper.
        handler = new WelcomeHandler((WelcomeCallback) getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop removes message 0, so each start begins a fresh 3 s wait, and a stop before the
        // wait ends cancels the callback.
        handler.sendEmptyMessageDelayed(0, 3000L);
        hideStatusBar();
    }

    @Override
    public void onStop() {
        super.onStop();
        showStatusBar();
        handler.removeMessages(0);
    }
}
