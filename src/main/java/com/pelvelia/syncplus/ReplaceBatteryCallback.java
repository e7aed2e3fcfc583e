/*
 * Declares a single callback method that hands a byte array to whoever implements it.
 */
package com.pelvelia.syncplus;

public interface ReplaceBatteryCallback {
    void handleReplaceBatteryCallback(byte[] callbackData);
}
