/*
 * Turns message code 0 into a call to onSplashTimeout on the given callback and ignores any other
 * code.
 */
package com.gardanex.app.android.home;

import android.os.Handler;
import android.os.Message;

class WelcomeHandler extends Handler {

    private WelcomeCallback callback;

    public WelcomeHandler(WelcomeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                callback.onSplashTimeout();
                break;
        }
    }
}
