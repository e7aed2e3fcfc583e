package com.norvazo.csjposlib.printer;

import com.norvazo.csjposlib.barcode.UsbPrinterLink;

// Connection for printers the link reports as type 2; they take the same commands as PrinterDriver.
final class SecondaryPrinterConnection extends PrinterDriver {
    SecondaryPrinterConnection(String charset, UsbPrinterLink link) {
        super(charset, link);
    }
}
