/*
 * Lets the charging test hand its six measured values to its host.
 */
package com.pelvelia.syncplus.ChargingTest;

public interface ChargingResultCallback {
    void goChargingTestResult(float idleVoltage, float rippleVoltage, float loadVoltage, int idleResult, int rippleResult, int loadResult);
}
