package com.pelvelia.syncplus;

/**
 * Voltage too high callback
 */
public interface VoltageTooHighCallback {
    /**
     * Called when the voltage is too high.
     */
    void handleTooHigh();
}
