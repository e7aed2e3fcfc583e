/*
 * Interface through which an error message is handed back as raw bytes.
 */
package com.pelvelia.syncplus;

public interface ErrorHandleCallback {
    void handleError(byte[] errorMsg);
}
