package com.norvazo.csjposlib.discovery;

// Which devices a Bluetooth search keeps.
enum DeviceFilter {
    DFTYPE_VENDOR_ADDRESS
}
