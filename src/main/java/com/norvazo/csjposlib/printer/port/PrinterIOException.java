package com.norvazo.csjposlib.printer.port;

import java.io.IOException;

// I/O failure on a printer link: 1009 link lost, 1010 timeout.
public class PrinterIOException extends IOException {
    private final int errorCode;

    public PrinterIOException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
