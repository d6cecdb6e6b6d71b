/*
 * Callback from VerifyPasswordDialog with the typed password or a cancellation.
 */
package com.gardanex.app.android.home;

public interface PasswordVerifyListener {
    void onPasswordVerified(String password);

    void onCancelled();
}
