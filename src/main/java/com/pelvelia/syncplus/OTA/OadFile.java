/*
 * Loads the firmware image from the app's assets into memory, checks its header, and tells whether
 * the image is newer than the device version in StaticParameter.fwVer. loadFile has to succeed
 * before isNewVersion or any use of buffer and len, since it fills those fields.
 */
package com.pelvelia.syncplus.OTA;

import android.content.Context;
import android.util.Log;

import com.pelvelia.syncplus.StaticParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// The firmware image from the assets. Its header (HEADER_SIZE bytes, little endian):
// version (12 bytes ASCII, zero padded), image length with the header (4), CRC-32 of the bytes after the header (4)
public class OadFile {
    private static final String TAG = "OadFile";
    public static final int HEADER_SIZE = 20;
    private static final int VERSION_SIZE = 12;
    public byte[] buffer;
    public int len;
    private String fileVersion;

    public boolean loadFile(Context context, String filename) {
        try (InputStream in = context.getAssets().open(filename)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            buffer = out.toByteArray();
            // Too short to hold the header, so none of the header can be read.
            if (buffer.length < HEADER_SIZE) {
                return false;
            }
            fileVersion = new String(buffer, 0, VERSION_SIZE, StandardCharsets.US_ASCII).replace("\0", "");
            len = readInt(buffer, VERSION_SIZE);
            // The load succeeds only if the length in the header equals the number of bytes read.
            return len == buffer.length;
        } catch (IOException e) {
            Log.e(TAG, "loadFile: " + e);
            return false;
        }
    }

    private static int readInt(byte[] b, int offset) {
        // Little endian: the bytes 34 12 00 00 give 0x1234.
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24;
    }

    public boolean isNewVersion() {
        // Newer means strictly greater, so an equal version is not newer.
        return compareVersion(fileVersion, StaticParameter.fwVer) > 0;
    }

    // Compares the groups of digits of two versions one by one
    private static int compareVersion(String a, String b) {
        Pattern digits = Pattern.compile("\\d+");
        Matcher ma = digits.matcher(a);
        Matcher mb = digits.matcher(b);
        while (true) {
            boolean foundA = ma.find();
            boolean foundB = mb.find();
            if (!foundA || !foundB) {
                // Non-digit text is ignored, so "v1.2.10" beats "1.2.9" because 10 > 9. "1.2"
                // ranks below "1.2.0" because its digit groups run out first.
                return foundA ? 1 : (foundB ? -1 : 0);
            }
            int c = Long.compare(Long.parseLong(ma.group()), Long.parseLong(mb.group()));
            if (c != 0) {
                return c;
            }
        }
    }
}
