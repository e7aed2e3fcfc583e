/*
 * Receives a finished battery test reply and the charged-state string.
 */
package com.pelvelia.syncplus.BatteryTest;

public interface BatteryResultCallback {
    void goBatteryTestResult(byte[] response, String isBatteryCharged);

}
