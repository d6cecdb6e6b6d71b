/*
 * Contract through which the host learns the splash delay has ended.
 */
package com.gardanex.app.android.home;

public interface WelcomeCallback {

    public abstract void onSplashTimeout();

}
