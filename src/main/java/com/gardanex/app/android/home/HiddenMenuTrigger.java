/*
 * Counts taps on the update screen's logo and, once enough quick taps arrive, marks ActivityMain
 * ready and shows a toast.
 */
package com.gardanex.app.android.home;

import com.a.a.util.ByteUtil;
import com.a.a.util.Logger;

// Ten clicks, each within two seconds of the previous one, reveal the hidden menu.
class HiddenMenuTrigger {

    private int clickCount;
    private long lastClickTime;
    final UpdateDeviceFragment fragment;

    public void registerClick()
    {
        Logger.infoIfAllowed("FragmentUpdateDevice", "onClick()");
        long currentTime = System.currentTimeMillis();
        // The strict > resets the run for a tap in the same millisecond as the last one or after
        // the clock moves back; taps at 0, 1500 and 3600 ms count 1, 2, then 1, since 3600 - 1500
        // = 2100.
        if (currentTime > lastClickTime && currentTime - lastClickTime <= 2000L)
        {
            Logger.infoIfAllowed("FragmentUpdateDevice", "increase click number");
            clickCount++;
        } else
        {
            Logger.infoIfAllowed("FragmentUpdateDevice", "reset click number");
            clickCount = 1;
        }
        Logger.infoIfAllowed("FragmentUpdateDevice", (new StringBuilder("click number is ")).append(clickCount).toString());
        lastClickTime = currentTime;
        // Because the test is >=, every quick tap after the tenth shows the toast again; the host
        // must be ActivityMain or the cast throws.
        if (clickCount >= 10)
        {
            Logger.infoIfAllowed("FragmentUpdateDevice", "reach target, show toase");
            ((ActivityMain)fragment.getActivity()).setReady(true);
            ByteUtil.showToast(fragment.getActivity(), R.string.hidden_menu_visible_now);
        }
    }

    HiddenMenuTrigger(UpdateDeviceFragment fragment) {
        this.fragment = fragment;
    }
}
