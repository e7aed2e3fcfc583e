/*
 * Collects printer command bytes as a list of byte-array chunks, one per append, and joins them in
 * toByteArray. Every append overload ends in append(byte[]), which stores the array and adds its
 * length to size.
 */
package com.norvazo.csjposlib.barcode;

import java.util.Vector;

// Command bytes collected as chunks, one per append, so a chunk can be replaced later.
public final class CommandBuffer {
    public Vector chunks = new Vector();
    public int size = 0;

    public void append(byte[] data) {
        if (data == null) return;
        chunks.add(data);
        size += data.length;
    }

    public void append(byte[] data, int len) {
        append(data, 0, len);
    }

    /**
     * Copies the slice out, so later changes to the caller's array do not reach this chunk.
     */
    public void append(byte[] data, int off, int len) {
        byte[] part = new byte[len];
        System.arraycopy(data, off, part, 0, len);
        append(part);
    }

    public void append(int b) {
        append(new byte[] { (byte) b });
    }

    public void append(String text) {
        append(text.getBytes());
    }

    /**
     * Sums the chunk lengths again instead of using size, so a chunk swapped directly in chunks is
     * joined at its current length.
     */
    public byte[] toByteArray() {
        int total = 0;
        for (Object chunk : chunks) total += ((byte[]) chunk).length;
        byte[] result = new byte[total];
        int pos = 0;
        for (Object chunk : chunks) {
            byte[] c = (byte[]) chunk;
            System.arraycopy(c, 0, result, pos, c.length);
            pos += c.length;
        }
        return result;
    }
}
