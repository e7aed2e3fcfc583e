package com.norvazo.csjposlib.barcode;

// A converted image ready to print: raster data either as 1-bit rows or as raster graphics.
public final class GraphicImage {
    public boolean graphicsMode;
    public RasterGraphics graphics;
    public BitmapConverter converter;
    public int rowCount;
    public int bytesPerRow;
    public int height;
    public int width;
    public int alignment;
}
