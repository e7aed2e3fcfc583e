/*
 * Opens one printer link and keeps it in transport. openNetwork uses a TCP socket, openSerial a
 * Bluetooth RFCOMM socket and openUsb a claimed USB printer interface, and each wraps it in a
 * PrinterPort. On success a method sets transport and port and returns 0; each failure here throws
 * PosException with main code 111 before transport is assigned. printerType and model are not
 * written by these methods.
 */
package com.norvazo.csjposlib.barcode;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.norvazo.csjposlib.core.exception.PosException;
import com.norvazo.csjposlib.printer.port.PrinterPort;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.UUID;

// Opens a printer over TCP, Bluetooth RFCOMM or USB. Failures carry sub code 60001 (not found), 60003 (not ready) or 60002.
public final class PrinterLink {
    /**
     * Standard Bluetooth Serial Port Profile UUID; both the secure and the insecure socket in
     * openSerial ask for this service.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public PrinterPort transport;
    public int printerType = 0;
    public int model = 0;
    /**
     * Host, Bluetooth address or USB device name of the last link opened; setting gets the TCP
     * port number as text, and only openNetwork writes it.
     */
    public String port = "";
    public String setting = "";

    /**
     * timeout is the connect timeout in milliseconds. A timeout maps to 60001, and any other
     * connect failure, such as a refused connection, maps to 60002.
     */
    public int openNetwork(String host, int portNumber, int timeout) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, portNumber), timeout);
        } catch (IOException e) {
            throw new PosException(111, e instanceof SocketTimeoutException ? 60001 : 60002);
        }
        try {
            transport = new PrinterPort(socket.getInputStream(), socket.getOutputStream(), socket);
        } catch (IOException e) {
            throw new PosException(111, 60002);
        }
        port = host;
        setting = String.valueOf(portNumber);
        return 0;
    }

    // insecure: RFCOMM without pairing encryption, for printers that refuse a secure link
    public int openSerial(String address, boolean insecure, int timeout) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) throw new PosException(111, 60003);
        // The address format is checked before any socket is made, so a malformed address fails
        // with 60001 without a connection attempt.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) throw new PosException(111, 60001);
        try {
            BluetoothSocket socket = insecure ? adapter.getRemoteDevice(address).createInsecureRfcommSocketToServiceRecord(SERIAL_PORT)
                    : adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SERIAL_PORT);
            // Discovery still running slows an RFCOMM connect, so it is cancelled before
            // connect(), which blocks until the link is up or fails.
            adapter.cancelDiscovery();
            socket.connect();
            transport = new PrinterPort(socket.getInputStream(), socket.getOutputStream(), socket);
        } catch (IOException e) {
            throw new PosException(111, 60002);
        }
        port = address;
        return 0;
    }

    // device null: the first attached printer-class device
    public int openUsb(Context context, UsbDevice device, int timeout) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbInterface found = null;
        for (UsbDevice d : manager.getDeviceList().values()) {
            // The loop stops once an interface is found. When device is given, other devices are
            // skipped, and a match also sets device for the permission check and the open below.
            for (int i = 0; found == null && (device == null || device.equals(d)) && i < d.getInterfaceCount(); i++) {
                if (d.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    found = d.getInterface(i);
                    device = d;
                }
            }
        }
        if (found == null) throw new PosException(111, 60001);
        if (!manager.hasPermission(device)) throw new PosException(111, 60003);
        UsbDeviceConnection connection = manager.openDevice(device);
        // Claiming with force true detaches any kernel driver bound to the interface.
        if (connection == null || !connection.claimInterface(found, true)) throw new PosException(111, 60002);
        UsbEndpoint in = null, out = null;
        // Only bulk endpoints count; the last IN and the last OUT seen are kept, and only an OUT
        // endpoint is required.
        for (int i = 0; i < found.getEndpointCount(); i++) {
            UsbEndpoint e = found.getEndpoint(i);
            if (e.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
            if (e.getDirection() == UsbConstants.USB_DIR_IN) in = e; else out = e;
        }
        if (out == null) {
            connection.close();
            throw new PosException(111, 60002);
        }
        transport = new PrinterPort(connection, in, out, timeout);
        port = device.getDeviceName();
        return 0;
    }
}
