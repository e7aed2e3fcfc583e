/*
 * Drives an ESC/POS-style receipt printer over a PrinterLink. The constructor picks geometry,
 * capability flags and footer mode from a numeric model code, then init() derives dot and
 * character metrics. Text, padded text, NV bitmaps and watermarks become escape sequences that are
 * sent at once or, while inTransaction is set, queued in transactionData alongside addPrintTime
 * entries. Raw bytes go to pageModeData when pageModeControl is 1. checkPrinter polls status
 * through statusSend and folds the replies into lastStatus, which both getStatus overloads mask.
 */
package com.norvazo.csjposlib.printer;

import com.norvazo.csjposlib.barcode.CommandBuffer;
import com.norvazo.csjposlib.barcode.EscPosCommands;
import com.norvazo.csjposlib.device.barcode.WatermarkCommand;
import com.norvazo.csjposlib.barcode.PrintContext;
import com.norvazo.csjposlib.barcode.PrinterLink;
import com.norvazo.csjposlib.core.exception.PosException;
import com.norvazo.csjposlib.printer.port.PrinterIOException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;

class PrinterDriver extends BasePrinter{

    /**
     * Loaded once per class from the JVM's available charsets; loadAliases scans it for the
     * Shift_JIS and UTF-8 entries.
     */
    private static SortedMap myCharsets = Charset.availableCharsets();
    private String charsetName = "";
    /**
     * Lowercased aliases of Shift_JIS and UTF-8; setEncoding lowercases the requested name and
     * looks it up here to choose codePage 932 or 65001.
     */
    private ArrayList shiftJisArray = new ArrayList();
    private ArrayList UTF8Array = new ArrayList();
    /**
     * Written only by checkPrinter, as errorStatus plus drawerStatus, and read through the two
     * getStatus overloads; it stays 0 until a check succeeds.
     */
    private int lastStatus = 0x00000000;
    /**
     * Appended after the auto-status-back command by enableStatusBack whenever footerMode is above
     * zero.
     */
    private byte  [] footer = {};
    /**
     * Set true by every model branch; openDrawer returns 1101 while it is false.
     */
    private boolean isReady = true;
    /**
     * Cleared only for model 3001; while true, writeBytes records a print-time entry for each ESC
     * 30 pair in queued transaction data.
     */
    private boolean partialCutAlwaysFull = true;
    /**
     * Set per model to 0, 1, 2 or 3; only whether it is above zero is tested, in enableStatusBack.
     */
    private int footerMode = 0;

    private String initCommand, resetCommand, configCommand, paperSizeName;
    /**
     * initializing stays true until the constructor's init() call has finished.
     */
    private boolean autoLineFeed, reverseMode, wordWrap, underline, initializing = true;
    private int feedMode, align;
    /**
     * create printer of specified type and link
     */
    public PrinterDriver( String _charset, PrinterLink _link ) {
        super();
        // Order matters: the alias lists must be filled before setEncoding looks the charset up,
        // and commands and context must exist before the switch calls context.setPrintSpeed.
        loadAliases();
        setEncoding(_charset);
        port = _link.transport;
        int model= _link.model;
        String linkPort = _link.port;
        String portSetting = _link.setting;

        resetState();

        commands = new EscPosCommands();
        context = new PrintContext( commands );
        timeoutMillis = 8000L;
        fontSize = 12;

        // Each model group fixes spacing, paper width in dots, page-mode height, capability flags,
        // NV bitmap mode, buffer size and print speed. For example, model 4002 gets width 832,
        // model 6001 gets 432, and model 3001 gets 384 with the smaller buffer and speed 100.
        switch (model) {
            case 1001:
            case 1002:
            case 1003:
            case 1004:
                initCommand = "";
                resetCommand = "";
                baseSpacing = 24;
                lineSpacing = 34;
                configCommand = "";
                pageModeHeight = 1662;
                paperWidth = 576;
                paperSizeName = "";
                supportBMP = true;
                supportESCV = true;
                supportWatermark = false;
                nvBitmapMode = 2;
                bufferSize = 393216;
                usePrinter = 1;
                context.setPrintSpeed(300);
                isReady = true;
                footerMode = 1;
                break;
            case 2001:
            case 2002:
            case 2003:
            case 2004:
            case 2005:
                initCommand = "";
                resetCommand = "";
                baseSpacing = 24;
                lineSpacing = 34;
                configCommand = "";
                pageModeHeight = 1662;
                paperWidth = 576;
                paperSizeName = "";
                supportBMP = true;
                supportESCV = true;
                supportWatermark = false;
                nvBitmapMode = 2;
                bufferSize = 393216;
                usePrinter = 1;
                context.setPrintSpeed(300);
                isReady = true;
                footerMode = 2;
                break;
            case 3001:
                baseSpacing = 24;
                lineSpacing = 34;
                configCommand = "";
                initCommand = "";
                resetCommand = "";
                pageModeHeight = 938;
                paperWidth = 384;
                paperSizeName = "";
                supportBMP = false;
                supportESCV = false;
                supportWatermark = false;
                nvBitmapMode = 1;
                bufferSize = 262144;
                usePrinter = 0;
                context.setPrintSpeed(100);
                isReady = true;
                // This is the only branch that turns off the ESC 30 print-time accounting in
                // writeBytes.
                partialCutAlwaysFull = false;
                footerMode = 0;
                break;
            case 4001:
            case 4002:
                if( model == 4001 ) {
                    paperWidth = 576;
                    paperSizeName = "";
                } else {
                    paperWidth = 832;
                    paperSizeName = "";
                }
                baseSpacing = 24;
                lineSpacing = 34;
                configCommand = "";
                initCommand = "";
                resetCommand = "";
                pageModeHeight = 1662;
                context.setPrintSpeed(200);
                supportBMP = false;
                supportESCV = false;
                supportWatermark = false;
                nvBitmapMode = 2;
                bufferSize = 393216;
                usePrinter = 0;
                isReady = true;
                footerMode = 0;
                break;
            case 5001:
            case 5002:
            case 5003:
            case 5004:
            case 6001:
            case 6101:
            case 6102:
            case 6103:
                if( model == 6001 ) {
                    paperWidth = 432;
                    paperSizeName = "";
                } else {
                    paperWidth = 576;
                    paperSizeName = "";
                }
                initCommand = "";
                resetCommand = "";
                baseSpacing = 24;
                lineSpacing = 34;
                configCommand = "";
                pageModeHeight = 1662;
                supportBMP = true;
                supportESCV = true;
                supportWatermark = true;
                nvBitmapMode = 2;
                bufferSize = 393216;
                usePrinter = 1;
                context.setPrintSpeed(300);
                isReady = true;
                footerMode = 3;
                break;
            // Unknown codes get the 3001-style smaller buffer and no BMP, ESC V or watermark
            // support, but a 576-dot width, speed 200 and partialCutAlwaysFull left true.
            default:
                baseSpacing = 24;
                lineSpacing = 34;
                configCommand = "";
                initCommand = "";
                resetCommand = "";
                paperWidth = 576;
                paperSizeName = "";
                pageModeHeight = 938;
                supportBMP = false;
                supportESCV = false;
                supportWatermark = false;
                nvBitmapMode = 1;
                bufferSize = 262144;
                usePrinter = 0;
                context.setPrintSpeed(200);
                isReady = true;
                footerMode = 0;
        }
        // Runs after the switch because init reads the lineSpacing, baseSpacing and paperWidth
        // that the switch just chose.
        init();
        initializing = false;
    }

    /**
     * Restores the text defaults (auto line feed, word wrap, align 1, feed mode 2, no reverse or
     * underline) and resets the print context. It then derives dotSize from lineSpacing and
     * charWidth from fontSize, and passes the paper width and spacings to measureDots.
     */
    @Override
    protected final void init() {
        autoLineFeed = true;
        reverseMode = false;
        feedMode = 2;
        wordWrap = true;
        underline = false;
        dotSize = 3;
        align = 1;
        context.resetDefaults();
        dotSize = dotPitch( lineSpacing );
        charWidth = computeCharWidth( fontSize );

        measureDots( paperWidth, baseSpacing, baseSpacing, lineSpacing );
    }
    
    /**
     * Sends a status query up to five times and returns one status byte only when two consecutive
     * sends give the same one-byte reply whose value masked with 0x93 equals 0x12; otherwise it
     * throws. Example: replies 0x12 then 0x12. The first is stored in mCompareByte and discarded,
     * and the second matches, breaking the loop and returning {0x12}.
     */
    private byte[] statusSend(final byte[] aCmd) throws Exception
    {
        int mQuerySendCount   = 5;
        int mCompareCount     = 1;
        int mCompareByte      = 0x00;
        int mReceiveSize      = 1;
        int mReceiveBufLen    = 64;
        int mReceiveBytes     = 0x00000000;

        int i, resultvalue;
        byte[] mReceiveBuf = new byte[mReceiveBufLen];

        for( i=0; i<mQuerySendCount; i++ )
        {
            try
            {
                // Failures from transmit are rethrown, with PosException replaced by a plain
                // Exception, so checkPrinter only has to catch one type.
                transmit(aCmd);
            }
            catch (Exception e)
            {
                if (e instanceof PosException)
                {
                    throw new Exception("");
                }
                throw e;
            }

            // Each send gets its own two-second window, and port.read is polled without pause
            // until any bytes arrive or the window ends.
            long currenttime = System.currentTimeMillis();
            long endtime = currenttime + (1000*2);
            do
            {
                try
                {
                    mReceiveBytes = port.read( mReceiveBuf, mReceiveBufLen );
                }
                catch (PrinterIOException e)
                {
                    throw new Exception("");
                }
                if( mReceiveBytes>0x00000000 )
                {
                    // clear the received data
                    port.processReceived( mReceiveBuf, mReceiveBytes );
                    break;
                }
                currenttime = System.currentTimeMillis();
            } while( endtime>currenttime );

            // a reply made only of identical bytes counts as one byte
            if( mReceiveBytes>0x00000001 )
            {
                for( resultvalue = 1; resultvalue < mReceiveBytes; resultvalue++ )
                {
                    if( mReceiveBuf[0]!=mReceiveBuf[resultvalue] )
                    {
                        break;
                    }
                }
                if( resultvalue==mReceiveBytes )
                {
                    mReceiveBytes = mCompareCount;
                }
            }
            // A reply qualifies only as exactly one byte. Because 0x12 has bit 0x80 clear, an
            // accepted byte is never negative, so sign extension does not disturb the comparison
            // with the int mCompareByte.
            if( mReceiveBytes==mCompareCount )
            {
                if( ( mReceiveBuf[0x00000000]&0x00000093 )!=0x00000012 )
                {
                    // Zeroing the count makes this reply count as no reply unless a later send
                    // produces the matching pair.
                    mCompareByte      = mReceiveBuf[0x00000000];
                    mReceiveBytes     = 0x00000000;
                }
                else
                if( mReceiveBuf[0x00000000]!=mCompareByte )
                {
                    mCompareByte      = mReceiveBuf[0x00000000];
                    mReceiveBytes     = 0x00000000;
                }
                else
                {
                    // the same status byte came twice in a row
                    break;
                }
            }
            else
            {
                // Multi-byte or empty replies reset the comparison, so the next qualifying byte
                // must again appear twice in a row.
                mCompareByte = 0x00;
            }
        }
        // After five sends without a matching pair, the count is not 1, so the query fails.
        if( mReceiveBytes!=mReceiveSize )
        {
            throw new Exception("");
        }
        byte[] buffer = new byte[1];
        buffer[0] = mReceiveBuf[0x00000000];
        return buffer;
    }

    /**
     * Walks the sorted charset map once and copies the aliases of the charsets named shift_jis and
     * utf-8 (matched case-insensitively) into the two lists; the flags stop each list from being
     * filled twice.
     */
    private void loadAliases() {
        boolean bShiftJis = false;
        boolean bUTF8 = false;

        for (Iterator it = myCharsets.values().iterator(); it.hasNext();) {
            Charset enc = (Charset) it.next();
            if (!bShiftJis && enc.name().toLowerCase().equals("shift_jis")) {
                for (Iterator it2 = enc.aliases().iterator(); it2.hasNext();) {
                    String alias = (String) it2.next();
                    shiftJisArray.add(alias.toLowerCase());
                }
                bShiftJis = true;
                continue;
            }
            if (!bUTF8 && enc.name().toLowerCase().equals("utf-8")) {
                for (Iterator it2 = enc.aliases().iterator(); it2.hasNext();) {
                    String alias = (String) it2.next();
                    UTF8Array.add(alias.toLowerCase());
                }
                bUTF8 = true;
            }
        }
    }

    @Override
    public final void printWatermark(int enable, int imageNumber, int offset,
            int height, int repeat) throws PosException {
        if (!supportWatermark) {
            throw new PosException(106);
        }

        if (enable < 0 || enable > 1) {
            throw new PosException(106);
        }

        if (imageNumber <= 0 || imageNumber > 20) {
            throw new PosException(106);
        }

        if (offset < 0) {
            throw new PosException(106);
        }

        if (height < 0) {
            throw new PosException(106);
        }

        if (repeat < 0) {
            throw new PosException(106);
        }

        byte[] cmd = WatermarkCommand.build(enable, imageNumber,
                this.toDots(offset), this.toDots(height), repeat);

        // Inside a transaction the command is only queued, to go out with the rest of
        // transactionData.
        if (inTransaction) {
            transactionData.add(cmd);
            return;
        }

        send(cmd);
    }

    /**
     * Returns 1101 when the printer is not ready, the pin is not 1 or 2, or pulseTime is outside 1
     * to 8; otherwise it returns 0 after sending or queuing.
     */
    @Override
    public final int openDrawer(int pin, int pulseTime) {
        if (!isReady) {
            return 1101;
        }

        if (!(1 == pin || 2 == pin)) {
            return 1101;
        }

        if (!(0 < pulseTime && 8 >= pulseTime)) {
            return 1101;
        }

        // Pin 1 or 2 becomes byte 0 or 1, and both timing bytes are pulseTime times 25, so
        // pulseTime 8 gives 200, which still fits in a byte.
        byte[] buff = { 27, 112, (byte) (pin - 1), (byte) (pulseTime * 25), (byte) (pulseTime * 25) };

        if (inTransaction) {
            transactionData.add(buff);
            // A queued pulse also passes 8 and pulseTime to addPrintTime.
            addPrintTime( 8, pulseTime );
        }
        else {
            send(buff);
        }
        return 0;
    }

    /**
     * Builds an escape prefix for alignment, font, the |bC, |rvC and |uC attributes and scaling,
     * then prepends it to the text for printNormal. It returns 1101 on bad arguments, and
     * printNormal failures escape unchecked through rethrow.
     */
    @Override
    public final int printText(String buffer, int nAlign, int nFontType,
            int nSize) {
        String cmd = new String("");
        String esc = String.valueOf((char) 0x1b);
        int heightTimes;
        int widthTimes;

        if (buffer == null) {
            return 1101;
        }

        if (!(0 == nAlign || 1 == nAlign || 2 == nAlign)) {
            return 1101;
        }

        // The type passes when it is 0 or has any of bits 1, 2, 8, 16 or 128 set; a lone 4, for
        // instance, is rejected, while 5 is accepted.
        if (!(0 == nFontType
                || 1 == (nFontType & 1)
                || 2 == (nFontType & 2)
                || 8 == (nFontType & 8)
                || 16 == (nFontType & 0x10)
                || 128 == (nFontType & 0x80))) {
            return 1101;
        }

        if (!(0x00ff >= nSize)) {
            return 1101;
        }

        // The high nibble sets height and the low nibble width, each limited to 0 through 7, which
        // gives multipliers 1 to 8.
        if (!(0x0070 >= (nSize & 0x00f0))) {
            return 1101;
        }

        if (!(0x0007 >= (nSize & 0x000f))) {
            return 1101;
        }

        if (1 == nAlign) {
            cmd = cmd + esc + "|cA";
        } else if (2 == nAlign) {
            cmd = cmd + esc + "|rA";
        }

        // Bit 1 wins over bit 2 when both are set; with neither set, font 1 is selected.
        if (1 == (nFontType & 1)) {
            cmd = cmd + esc + "|2fT";
        } else if (2 == (nFontType & 2)) {
            cmd = cmd + esc + "|3fT";
        } else {
            cmd = cmd + esc + "|1fT";
        }
        
        if( 8 == ( nFontType & 8 )) {
            cmd+=esc;
            cmd+="|bC";
        }

        if( 16 == ( nFontType & 0x10 )) {
            cmd+=esc;
            cmd+="|rvC";
        }

        if( 128 == ( nFontType & 0x80 )) {
            cmd+=esc;
            cmd+="|uC";
        }

        // Example: nSize 0x21 gives heightTimes 0x20/16+1 = 3 and widthTimes 1+1 = 2, so "|3vC"
        // and "|2hC" are added; a nibble of 0 adds nothing.
        heightTimes = (nSize & 0x00f0) / 16 + 1;
        widthTimes = (nSize & 0x000f) + 1;

        if (heightTimes > 1) {
            cmd = cmd + esc + String.format("|%dvC", heightTimes);
        }

        if (widthTimes > 1) {
            cmd = cmd + esc + String.format("|%dhC", widthTimes);

        }

        cmd = cmd + buffer;

        try {
            printNormal(cmd);
        } catch (Exception ex) {
            throw rethrow(ex);
        }
        return 0;
    }

    /**
     * Trims or pads the text to exactly nLength display columns, then prints it with align 0
     * through printText. Type 0 keeps characters from the start and pads on the right; type 1
     * keeps characters from the end and pads on the left.
     */
    @Override
    public final int printPaddingText(String buffer, int nFontType, int nSize,
            int nLength, int nJustifytype) {
        String temp = "";
        int cnt;
        int totallen = 0;
        int cflag = 0;

        if (buffer == null) {
            return 1101;
        }

        if (nLength <= 0) {
            return 1101;
        }

        if (!(0 == nJustifytype || 1 == nJustifytype)) {
            return 1101;
        }

        cnt = 0;
        temp = "";
        if (0 == nJustifytype) {
            while (cnt < buffer.length()) {
                try {
                    // Under UTF-8 the width comes from CharacterWidth.columns; otherwise a
                    // character encoding to more than one byte counts as 2 columns. An unsupported
                    // charset counts it as 1.
                    byte[] charBytes = String.valueOf(buffer.charAt(cnt)).getBytes(currentCharset);
                    if (codePage == 65001) {
                        cflag = com.norvazo.csjposlib.dump.CharacterWidth.columns( charBytes );
                    } else if (charBytes.length > 1) {
                        cflag = 2;
                    } else {
                        cflag = 1;
                    }
                } catch (UnsupportedEncodingException ex) {
                    cflag = 1;
                }
                // Scanning stops at the first character that would overflow, so a wide character
                // is never split. Example: "abcdef" with nLength 4 keeps "abcd", and "ab" becomes
                // "ab  ".
                if ((nLength < totallen + cflag)) {
                    break;
                }
                totallen += cflag;
                temp += String.valueOf(buffer.charAt(cnt));
                ++cnt;
            }
            for ( cnt = 0; cnt < nLength-totallen; ++cnt) {
                temp += " ";
            }
        } else {
            // Example for type 1: "abcdef" with nLength 4 keeps "cdef", and "ab" becomes "  ab".
            cnt = buffer.length()-1;
            while (cnt >= 0) {
                try {
                    byte[] charBytes = String.valueOf(buffer.charAt(cnt)).getBytes(currentCharset);
                    if (codePage == 65001) {
                        cflag = com.norvazo.csjposlib.dump.CharacterWidth.columns( charBytes );
                    } else if (charBytes.length > 1) {
                        cflag = 2;
                    } else {
                        cflag = 1;
                    }
                } catch (UnsupportedEncodingException ex) {
                    cflag = 1;
                }
                if ((nLength < totallen + cflag)) {
                    break;
                }
                totallen += cflag;
                temp = String.valueOf(buffer.charAt(cnt)) + temp;
                --cnt;
            }
            for ( cnt = 0; cnt < nLength-totallen; ++cnt) {
                temp = " " + temp;
            }
        }

        return printText(temp, 0, nFontType, nSize);
    }

    /**
     * Page mode is checked first, so with pageModeControl 1 the bytes go to pageModeData even
     * inside a transaction. Outside both modes they are sent at once; only null returns 1101.
     */
    @Override
    public final int writeBytes(byte[] command) {
        if (command == null) {
            return 1101;
        }

        if (pageModeControl == 1) {
            pageModeData.add(command);
            return 0;
        }

        if (inTransaction) {
            transactionData.add(command);
            // The queued bytes are scanned for ESC p and, when partialCutAlwaysFull is set, for
            // ESC 30, and each match is passed to addPrintTime.
            for( int cnt=1; cnt < command.length; cnt++ ) {
                if( command[cnt-1] == 27 && command[cnt] == 112 ) {
                    // Example: with bytes 27,112,0,50,50 the match is at cnt 1, and val 4 is below
                    // length 5. Mode 0 is accepted, so addPrintTime gets 9 and 50+50 = 100; the
                    // 0xFF masks read the timing bytes as 0 to 255.
                    int val = cnt + 3;
                    if( val < command.length && 
                            (    command[cnt + 1] == 0 || command[cnt + 1] == 1
                              || command[cnt + 1] == 48 || command[cnt + 1] == 49 ) ) {
                        // ESC p found: queue a wait built from its two timing bytes
                        int wait = (command[cnt + 2]&0x000000FF)+(command[cnt + 3]&0x000000FF);
                        addPrintTime( 9, wait );
                    }
                    // The index skips past the four trailing bytes whether or not the arguments
                    // were accepted.
                    cnt +=4;
                }
                if( partialCutAlwaysFull && cnt < command.length && command[cnt-1] == 27 && command[cnt] == 30 ) {
                    addPrintTime( 11, 1 );
                    ++cnt;
                }
            }            
            return 0;
        }
        
        send(command);

        return 0;
    }

    /**
     * An empty name falls back to the JVM's file.encoding property with codePage 0. Any other name
     * is stored as given, and codePage becomes 932 or 65001 when its lowercase form is in the
     * Shift_JIS or UTF-8 alias list, else 0.
     */
    @Override
    public final int setEncoding(String charset) {
        if ("".equals(charset)) {
            charsetName = System.getProperty("file.encoding");
            currentCharset = charsetName;
            codePage = 0;
            return 0;
        }

        charsetName = charset;
        currentCharset = charset;

        if (shiftJisArray.contains(currentCharset.toLowerCase())) {
            codePage = 932;
        } else if (UTF8Array.contains(currentCharset.toLowerCase())) {
            codePage = 65001;
        } else {
            codePage = 0;
        }
        return 0;
    }

    /**
     * Writes straight to the port, bypassing the transaction and page-mode queues. Port error 1009
     * maps to 108, 1010 to 112, and any other code to 111.
     */
    @Override
    public final int sendData(byte[] rawData) throws PosException {
        if (rawData == null) {
            throw new PosException(1101);
        }

        try {
            port.write(rawData);
            return 0;
        } catch (PrinterIOException e) {
            if (e.getErrorCode() == 1009) {
                throw new PosException(108);
            } else if (e.getErrorCode() == 1010) {
                throw new PosException(112);
            } else {
                throw new PosException(111);
            }
        }
    }

    /**
     * Any non-negative image number is accepted and formatted into "|<n>B" escape text for
     * printNormal.
     */
    @Override
    public final int printNVBitmap(int imageNumber) {
        if (!(0 <= imageNumber)) {
            return 1101;
        }

        try {
            printNormal(String.format("\u001b|%dB", imageNumber));
        } catch (Exception ex) {
            throw rethrow(ex);
        }
        return 0;
    }

    /**
     * Accepts 1 to 20 lines and returns 1101 otherwise. A three-byte prefix (0x1B, 0x4A, then 0)
     * is followed by the bytes from commands.feedLines; in a transaction the result is queued and
     * addPrintTime gets 7 and 1.
     */
    @Override
    public final int feedLines(int lines) {
        if( lines > 0 && lines <= 20 ) {
            CommandBuffer cmd = new CommandBuffer();
            byte[] bytes = new byte[3];
            bytes[0]=0x1B;
            bytes[1]=0x4A;
            cmd.append( bytes );
            cmd.append( commands.feedLines( lines ) );
            if( inTransaction ) {
                transactionData.add(cmd.toByteArray());
                addPrintTime( 7, 1 );
            } else {
                send( cmd.toByteArray() );
            }
            return 0;
        }
        return 1101;
    }

    /**
     * Masks lastStatus with the caller's bits, so the result reflects only the latest successful
     * checkPrinter.
     */
    @Override
    public final int getStatus(int mask) {
        return mask & lastStatus;
    }

    @Override
    public final int initStatusBack() {
        enableStatusBack();
        return 0;
    }

    /**
     * Updates only paperWidth and pageModeArea[0]; widths of zero or below fail with 106.
     */
    @Override
    public final void setPrintWidth(int width) throws PosException {
        if( width > 0 ) {
            paperWidth = width;
            pageModeArea[0] = paperWidth;
        } else {
            throw new PosException( 106 );
        }
    }

    /**
     * Issues up to three status queries and stores the outcome in lastStatus; any failure returns
     * 1104 and leaves lastStatus untouched. Bit 0x04 of the first reply adds 2 for the drawer.
     */
    @Override
    public final int checkPrinter() {
        int result = 0;
        try{
            int offlineStatus = 16;
            int errorStatus = 4;
            byte[] writeStatus;
            byte[] readStatus;

            writeStatus=new byte[]{ 0x00000010, 0x00000004, 0x00000001 };
            readStatus = statusSend(writeStatus);
            int drawerStatus = (readStatus[0x00000000] & 0x00000004) != 0 ? 2 : 0;

            // Bit 0x08 triggers a second query. offlineStatus starts at 16, drops to 0 when that
            // reply's bit 0x04 is clear, and gains 0x20 when its bit 0x20 is set; a result of 0
            // becomes 128. Example: reply 0x24 keeps 16 and adds 0x20, so errorStatus is 0x30.
            if((readStatus[0x00000000] & 0x00000008) != 0x00000000){
                writeStatus=new byte[]{ 0x00000010, 0x00000004, 0x00000002 };
                readStatus = statusSend(writeStatus);
                if((readStatus[0x00000000] & 0x00000004) == 0){
                    offlineStatus = 0;
                }
                if ((readStatus[0] & 0x20) != 0x00000000) {
                    offlineStatus |= 0x20;
                }
                errorStatus = offlineStatus == 0 ? 128 : offlineStatus;
            } else if ((statusSend(new byte[]{ 0x00000010, 0x00000004, 0x00000004 })[0x00000000] & 0x0000000C ) == 0x00000000)
            {
                // Otherwise a third reply with bits 0x0C clear gives errorStatus 0; if either bit
                // is set, errorStatus stays 4.
                errorStatus = 0;
            }
            // Example: drawer bit set and a clean third reply give lastStatus 0 + 2 = 2.
            lastStatus = errorStatus + drawerStatus;
        }
        catch(Exception e){
            result = 1104;
        }
        return result;
    }

    /**
     * Polls the port every 5 ms until the timeout passes, appending each chunk. It ends early
     * after a read shorter than 1024 bytes, or after an empty read once data has arrived. Error
     * 1010 counts as nothing read yet, 1009 maps to 108 and any other to 111; a timeout of 0 still
     * performs one read.
     */
    @Override
    public final byte[] readData( int timeout )
            throws PosException {
        byte[] mReceiveBuf    = new byte[1024];
        long currenttime;
        long endtime;
        int mReceiveCount     = 0x00000000;
        byte[] returnBuffer = new byte[0];

        if (timeout < 0) {
            throw new PosException(1101);
        }

        currenttime = System.currentTimeMillis();
        endtime = currenttime + timeout;
        do {
            try {
                int mReceiveBytes = port.read(mReceiveBuf, 1024);
                if (mReceiveBytes > 0) {
                    mReceiveCount += mReceiveBytes;

                    byte[] buffer = returnBuffer;

                    // Example: reads of 1024 and then 300 bytes give a 1324-byte result, and the
                    // loop ends because 300 is below 1024.
                    returnBuffer = new byte[mReceiveCount];
                    System.arraycopy(buffer, 0, returnBuffer, 0, buffer.length); // move prev to return
                    System.arraycopy(mReceiveBuf, 0, returnBuffer, buffer.length, mReceiveBytes); // add newest to return
                }
                if (mReceiveBytes > 0 && mReceiveBytes < 1024) {
                    break;
                }
                if (mReceiveBytes == 0 && mReceiveCount > 0) {
                    break;
                }
            } catch (PrinterIOException e) {
                if (e.getErrorCode() == 1009) {
                    throw new PosException(108);
                } else if (e.getErrorCode() == 1010) {
                    // keep polling
                } else {
                    throw new PosException(111);
                }
            }
            try {
                Thread.sleep(5);
            } catch (Exception e) {
            }
            currenttime = System.currentTimeMillis();
        } while (endtime > currenttime);

        return returnBuffer;
    }

    /**
     * Keeps only bits 0x80, 0x20 and 0x10 of lastStatus, dropping checkPrinter's drawer value 2
     * and error value 4.
     */
    @Override
    public final int getStatus() {
        return this.lastStatus & 0x000000B0;
    }

    /**
     * Sends the auto-status-back command, followed by footer when footerMode is above zero,
     * through transmit rather than the transaction queue.
     */
    @Override
    public final void enableStatusBack() {
        CommandBuffer jdata = new CommandBuffer();
        jdata.append( commands.enableAutoStatusBack() );
        if (footerMode > 0) {
            jdata.append(footer);
        }

        transmit(jdata.toByteArray());
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so callers can write "throw
        // rethrow(ex)" to satisfy the compiler. The unchecked cast lets the original exception be
        // thrown unchanged, and the method never returns normally.
        throw (T) thrown;
    }

}
