package com.norvazo.csjposlib.dump;

// Columns a UTF-8 encoded character takes on the printer: 1 (single width) or 2 (double width).
public final class CharacterWidth {
    public static int columns(byte[] utf8) {
        if (utf8.length < 3) return 1;
        if (utf8.length > 3) return 2;
        // A 3-byte sequence is decoded first: E3 81 82 gives U+3042, which takes 2 columns.
        int c = ((utf8[0] & 0x0f) << 12) | ((utf8[1] & 0x3f) << 6) | (utf8[2] & 0x3f);
        // below U+1100 and the halfwidth forms U+FF61..U+FFDC are single width
        return (c < 0x1100 || (c >= 0xff61 && c <= 0xffdc)) ? 1 : 2;
    }
}
