/*
 * Static helpers that turn raw bytes into hex strings for logs and into numbers. Multi-byte values
 * are big-endian, and some device fields are ASCII digit bytes.
 */
package com.pelvelia.syncplus;

import java.util.Formatter;

public class Conversion {
    public static String BytetohexString(byte[] bytes, int size)
    {
        // Only the first size bytes are formatted, so size must not exceed bytes.length. With
        // {0x0A, 0xFF} and size 2 the result is "0A:FF", and size 0 gives "".
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        Formatter formatter = new Formatter(sb);
        for (int i = 0; i < size; i++)
        {
            if (i< (size -1))
                formatter.format("%02X:", bytes[i]);
            else
                formatter.format("%02X", bytes[i]);
        }
        formatter.close();
        return sb.toString();
    }
    public static void LogByte2Hex(String sTag, byte[] byteData)
    {
        String sOut = "";
        for(int i = 0; i < byteData.length; i++){
            // Lowercase hex with no padding and a trailing comma: {0x0A, 0xFF} logs "a,ff,".
            sOut += Integer.toString(byteData[i] & 0xff, 16) + ",";
        }
        Logger.append(Logger.eLogType.error, sTag, sOut);
    }

    public static int bytesToInt(byte byte1, byte byte2) {
        String myHex = "";
        myHex += String.format("%02x", byte1);
        myHex += String.format("%02x", byte2);
        // Unsigned big-endian: 0x12, 0x34 gives 4660, and 0xFF, 0xFF gives 65535.
        return (byte1& 0xFF) << 8 | (byte2 & 0xFF);
    }

    public static int fourBytesToInt(byte byte1, byte byte2, byte byte3, byte byte4) {
        String myHex = "";
        myHex += String.format("%02x", byte1);
        myHex += String.format("%02x", byte2);
        myHex += String.format("%02x", byte3);
        myHex += String.format("%02x", byte4);
        // The first byte lands in the sign bit, so 0xFF, 0xFF, 0xFF, 0xFF gives -1.
        return (byte1 & 0xFF) << 24 | (byte2 & 0xFF) << 16 | (byte3 & 0xFF)<<8 | (byte4 & 0xFF);
    }

    public static float intTo2ndDecimalPlace(int intVolt){
        // Integer division truncates toward zero: 12345 becomes 1234, then 12.34.
        intVolt = intVolt/10; // drop the last digit
         float decVolt = intVolt/100f;
        return decVolt;
    }

    // each byte holds one ASCII decimal digit
    public static int BTW300_bytesToCCA(byte byte1, byte byte2, byte byte3, byte byte4) {
        // Integer.decode of a non-digit character throws NumberFormatException. '0','6','5','0'
        // gives 650.
        return Integer.decode(String.valueOf((char) byte1)) * 1000
                + Integer.decode(String.valueOf((char) byte2)) * 100
                + Integer.decode(String.valueOf((char) byte3)) * 10
                + Integer.decode(String.valueOf((char) byte4));

    }

    // each byte holds one ASCII decimal digit, value in hundredths of a volt
    public static float BTW300_bytesToVoltage(byte byte1, byte byte2, byte byte3, byte byte4) {
        // '1','2','6','5' gives 1265, divided by 100 to 12.65.
        return (Integer.decode(String.valueOf((char) byte1)) * 1000
                + Integer.decode(String.valueOf((char) byte2)) * 100
                + Integer.decode(String.valueOf((char) byte3)) * 10
                + Integer.decode(String.valueOf((char) byte4))) / 100f;

    }

    /**
     * Splits a short into its high and low bytes: 0x1234 gives 0x12 and 0x34.
     */
    public static byte hiUint16(short v) { return (byte)(v >> 8); }
    public static byte loUint16(short v) { return (byte)(v & 0xff); }

}
