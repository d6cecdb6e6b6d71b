package com.ixreno.state.handler.password;

/**
 * Tells the password write factories whether to fill the verify password or the new password.
 */
public enum PasswordOperation {

    VERIFY,
    CREATE

}
