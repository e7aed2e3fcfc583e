/*
 * Sends bytes to a printer and reads bytes from it, over either a stream pair or a USB connection
 * with bulk endpoints. The constructor used decides which, and write and read check usb to choose
 * the path. Received bytes can be scanned for 4-byte status blocks: processReceived keeps the last
 * one as an int, and parseStatus turns it into an error code. close drops the link, so isOpen then
 * reports false.
 */
package com.norvazo.csjposlib.printer.port;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import com.norvazo.csjposlib.barcode.CommandBuffer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// An open link to a printer: a stream pair (socket, RFCOMM) or USB bulk endpoints.
public final class PrinterPort {
    public CommandBuffer receiveBuffer = new CommandBuffer();
    public int receivedCount = 0;
    public int pendingStatus = 0;

    private InputStream in;
    private OutputStream out;
    private Closeable link;
    private UsbDeviceConnection usb;
    private UsbEndpoint usbIn;
    private UsbEndpoint usbOut;
    private int timeout;

    public PrinterPort(InputStream in, OutputStream out, Closeable link) {
        this.in = in;
        this.out = out;
        this.link = link;
    }

    public PrinterPort(UsbDeviceConnection usb, UsbEndpoint usbIn, UsbEndpoint usbOut, int timeout) {
        this.usb = usb;
        this.usbIn = usbIn;
        this.usbOut = usbOut;
        this.timeout = timeout;
    }

    public void write(byte[] data) throws PrinterIOException {
        write(data, false);
    }

    // paced: send large data in blocks so small printer buffers keep up
    public void write(byte[] data, boolean paced) throws PrinterIOException {
        // Unpaced data goes as one block; paced data is split, so 2500 bytes go as 1024, 1024 and
        // 452. Empty data sends nothing.
        int block = paced ? 1024 : data.length;
        for (int off = 0; off < data.length; off += block) {
            int len = Math.min(block, data.length - off);
            if (usb != null) {
                // bulkTransfer sends from the start of the array, so each block is copied out
                // first; a negative result counts as a failed transfer and is reported as 1010.
                byte[] part = new byte[len];
                System.arraycopy(data, off, part, 0, len);
                if (usb.bulkTransfer(usbOut, part, len, timeout) < 0) throw new PrinterIOException(1010, "USB write timeout");
                continue;
            }
            try {
                out.write(data, off, len);
                out.flush();
            } catch (IOException e) {
                throw new PrinterIOException(1009, e.toString());
            }
        }
    }

    // Returns the bytes that have arrived, up to len, or 0 when none.
    public int read(byte[] buffer, int len) throws PrinterIOException {
        if (usb != null) {
            // USB reads wait up to 100 ms; with no input endpoint or a failed transfer the result
            // is 0.
            int n = usbIn == null ? -1 : usb.bulkTransfer(usbIn, buffer, len, 100);
            return n < 0 ? 0 : n;
        }
        try {
            int n = in.available();
            if (n <= 0) {
                // When no bytes are waiting, the short sleep keeps a polling caller from spinning.
                Thread.sleep(10);
                return 0;
            }
            return in.read(buffer, 0, Math.min(n, len));
        } catch (InterruptedException e) {
            return 0;
        } catch (IOException e) {
            throw new PrinterIOException(1009, e.toString());
        }
    }

    // Keeps the last automatic status block (ASB) found in received data.
    public void processReceived(byte[] data, int count) {
        int i = lastStatusBlock(data, count);
        if (i >= 0) {
            // Packs the four bytes little-endian, so the bytes 0x10 0x00 0x00 0x00 give 16.
            pendingStatus = (data[i] & 0xff) | (data[i + 1] & 0xff) << 8 | (data[i + 2] & 0xff) << 16 | (data[i + 3] & 0xff) << 24;
        }
    }

    // {201} cover open, {203} paper end, {0} otherwise, from the last status block.
    public static int[] parseStatus(byte[] data, int count) {
        int i = lastStatusBlock(data, count);
        // Cover open is checked first and wins when both are set; a first byte of 0x30 passes the
        // block test and has 0x20 set, giving 201.
        if (i >= 0 && (data[i] & 0x20) != 0) return new int[] { 201 };
        if (i >= 0 && (data[i + 2] & 0x0c) != 0) return new int[] { 203 };
        return new int[] { 0 };
    }

    private static int lastStatusBlock(byte[] data, int count) {
        // Scans backward from the last position that still holds four bytes, so the newest
        // matching block is found first; with fewer than four bytes the result is -1.
        for (int i = Math.min(count, data.length) - 4; i >= 0; i--) {
            if ((data[i] & 0x93) == 0x10 && (data[i + 1] & 0x90) == 0 && (data[i + 2] & 0x90) == 0 && (data[i + 3] & 0x90) == 0) return i;
        }
        return -1;
    }

    public boolean isOpen() {
        return link != null || usb != null;
    }

    public void close() throws IOException {
        if (usb != null) usb.close();
        if (link != null) link.close();
        usb = null;
        link = null;
    }
}
