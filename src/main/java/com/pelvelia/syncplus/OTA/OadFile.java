package com.pelvelia.syncplus.OTA;

import android.content.Context;
import android.util.Log;

import com.pelvelia.syncplus.StaticParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// The firmware image from the assets; its file name without ".bin" is its version
public class OadFile {
    private static final String TAG = "OadFile";
    public byte[] buffer;
    public int len;
    private String fileVersion;

    public boolean loadFile(Context context, String filename) {
        fileVersion = filename.substring(0, filename.length() - 4);
        try (InputStream in = context.getAssets().open(filename)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            buffer = out.toByteArray();
            len = buffer.length;
            return len > 0;
        } catch (IOException e) {
            Log.e(TAG, "loadFile: " + e);
            return false;
        }
    }

    public boolean isNewVersion() {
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
                return foundA ? 1 : (foundB ? -1 : 0);
            }
            int c = Long.compare(Long.parseLong(ma.group()), Long.parseLong(mb.group()));
            if (c != 0) {
                return c;
            }
        }
    }
}
