package com.norvazo.csjposlib.discovery;

// A printer that answered the SLP search.
public final class SlpPrinterInfo {
    public String address;
    public String product;
    public String name;
    public String mode;
    public String version;
    public String netType;
    /**
     * This is read from the same attribute as product.
     */
    public String productCopy;
    public String mac;
    public String localAddress;
}
