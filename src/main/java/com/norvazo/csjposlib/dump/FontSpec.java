package com.norvazo.csjposlib.dump;

import android.graphics.Bitmap;
import android.graphics.Typeface;

// Text drawn into a bitmap for printing with an Android font; dpi is the printer's dot density.
public final class FontSpec {
    public int dpi = 203;
    public int align;
    public int faceSize;
    public Typeface typeface;
    public int style;
    public int widthPercent;
    public int heightPercent;
    public int lineSpacing;
    public Bitmap bitmap;
}
