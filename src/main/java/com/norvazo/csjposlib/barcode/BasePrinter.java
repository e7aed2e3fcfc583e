package com.norvazo.csjposlib.barcode;

import com.norvazo.csjposlib.printer.port.PrinterPort;

// Root of the printer classes: the open port and the code page of the text sent to it.
public abstract class BasePrinter {
    protected PrinterPort port;
    protected int codePage;

    // "12,9,12" -> {12, 9, 12}
    protected static int[] parseIntList(String list) {
        // A null or empty list gives an empty array. Parts are trimmed, and a part that is not a
        // number, as in "1,,2", throws NumberFormatException.
        String[] parts = list == null || list.isEmpty() ? new String[0] : list.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) values[i] = Integer.parseInt(parts[i].trim());
        return values;
    }

    // Drops replies still waiting in the port, e.g. after the printer buffer was cleared.
    protected final void discardReplies() {
        port.receiveBuffer = new CommandBuffer();
        port.receivedCount = 0;
    }
}
