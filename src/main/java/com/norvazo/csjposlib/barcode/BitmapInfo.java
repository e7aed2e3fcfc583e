package com.norvazo.csjposlib.barcode;

// Size and depth of the bitmap being converted.
final class BitmapInfo {
    int width;
    int height;
    int bitsPerPixel;
}
