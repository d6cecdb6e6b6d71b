/*
 * Callback from CreatePasswordDialog with a validated new password or a cancellation.
 */
package com.gardanex.app.android.home;

public interface PasswordCreateListener {
    void onPasswordCreated(String password);

    void onCancelled();
}
