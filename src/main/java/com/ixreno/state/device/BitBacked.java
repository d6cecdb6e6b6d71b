/*
 * Exposes the bit position an item occupies within its byte of device values.
 */
package com.ixreno.state.device;

interface BitBacked {

    int getBit();
}
