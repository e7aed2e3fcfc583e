/*
 * Callback that reports only whether a connection attempt succeeded.
 */
package com.pelvelia.syncplus;

public interface ConnectCallback {
    void onResponse(boolean success);
}
