package com.norvazo.csjposlib.dump;

import android.util.Log;

// Hex dump of the bytes sent to the printer, shown when the CSJPOSLib log tag is set to VERBOSE.
public final class DumpWriter {
    private final String name;

    public DumpWriter(String name) {
        this.name = name;
    }

    public void write(byte[] data) {
        if (!Log.isLoggable("CSJPOSLib", Log.VERBOSE)) return;
        StringBuilder hex = new StringBuilder(name);
        for (byte b : data) hex.append(String.format(" %02X", b));
        Log.v("CSJPOSLib", hex.toString());
    }
}
