/*
 * Lets the hosting fragment receive a finished cranking test's raw result bytes.
 */
package com.pelvelia.syncplus.CrankingTest;

public interface CrankingResultCallback {
    void goCrankingTestResult(byte[] dataString);
}
