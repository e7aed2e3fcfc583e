package com.norvazo.csjposlib.printer;

import com.norvazo.csjposlib.barcode.PrinterLink;

// Connection for printers the link reports as type 2; they take the same commands as PrinterDriver.
final class SecondaryPrinterConnection extends PrinterDriver {
    /**
     * Adds no behavior; charset and link go straight to PrinterDriver.
     */
    SecondaryPrinterConnection(String charset, PrinterLink link) {
        super(charset, link);
    }
}
