/*
 * One-method callback that receives a single isBleDisconnected flag.
 */
package com.pelvelia.syncplus;

public interface DisconnectCallback {
    void onResponse(boolean isBleDisconnected);
}
