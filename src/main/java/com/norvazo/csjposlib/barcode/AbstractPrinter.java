/*
 * Builds printer command bytes for text, barcodes, bitmaps and page-mode output, then sends them
 * through a printer port and waits for a matching reply. Public print methods check their
 * arguments and convert measurements from the current map mode to dots through the PrintContext.
 * Each result then goes one of four ways: sent at once (sendTo, sendBytes, sendAndWait), queued in
 * transactionData while a transaction is open, queued in pageModeData while page mode is
 * collecting, or, for rotation values 257 and 258, queued as escape strings in printData.
 * setRotation renders printData later as one batch. The context field must be set before any call
 * that converts units, and port must be open before anything is sent.
 */
package com.norvazo.csjposlib.barcode;

import android.graphics.Bitmap;

import com.norvazo.csjposlib.dump.DumpWriter;
import com.norvazo.csjposlib.core.exception.PosException;
import com.norvazo.csjposlib.printer.port.PrinterIOException;
import com.norvazo.csjposlib.printer.port.PrinterPort;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class AbstractPrinter extends BasePrinter
{
  /**
   * Static, so all printer instances share it; the constructor clears part of it every time an
   * instance is built.
   */
  private static byte[][] bitmapSlots = (byte[][])Array.newInstance(byte.class, 3, 16);
  private static volatile boolean started = false;
  /**
   * Supplies unit conversion, the Y scale, print-time estimates, the command source and the bitmap
   * store; most methods dereference it, so it must be assigned before they run.
   */
  protected PrintContext context;
  /**
   * Current text rotation; setRotation only ever stores 1, 257, 258 or 259, and printNormal,
   * cutPaper and pageModePrint branch on it.
   */
  protected int rotation = 1;
  /**
   * Set by setRotation to the new rotation only when bit 0x1000 of its control is set; otherwise
   * it goes back to 1.
   */
  private int barcodeRotation = 1;
  /**
   * Set by setRotation to the new rotation only when bit 0x2000 of its control is set; otherwise
   * it goes back to 1.
   */
  private int bitmapRotation = 1;
  private volatile boolean busy = false;
  private volatile boolean cancelled = false;
  protected int fontIndex = 0;
  private String symbologyList = null;
  /**
   * printBarcode maps 0, 1 and 2 to a code set prefix; any other value, including this initial
   * 110, leaves the symbology 110 data unprefixed.
   */
  private int code128CodeSet = 110;
  protected PrinterCommandSet commands = null;
  /**
   * Byte chunks collected between transactionPrint(11) and transactionPrint(12); they are
   * concatenated and sent in one write.
   */
  protected Vector transactionData = new Vector();
  protected boolean inTransaction = false;
  /**
   * Records the paced flag of the most recently queued bitmap; transactionPrint(12) uses it for
   * the whole combined write.
   */
  private boolean transactionPaced = false;
  private boolean firstText = false;
  /**
   * Chooses how storeBitmap keeps images: 0 in the context's memory, 1 by re-uploading all images
   * up to the given number in one command, any other value by per-key upload after erasing the old
   * key.
   */
  protected int nvBitmapMode = 0;
  /**
   * Upper limit on the byte size of a single stored-image upload; storeBitmap rejects larger data
   * with 206.
   */
  protected int bufferSize = 393216;
  protected int usePrinter = 1;
  protected int fontSize = 12;
  protected String modelSpec = null;
  protected String fontHeightSpec = null;
  protected String charWidthSpec = null;
  private String fontIndexSpec = null;
  protected int densityValue = 0;
  private String densitySpec = null;
  private int pdfColumns = 0;
  private int pdfRows = 0;
  private int pdfLevel = 0;
  protected int qrErrorLevel = 0;
  private int databarModuleWidth = 0;
  private int databarMaxWidth = 0;
  protected boolean queryProcessId = true;
  protected boolean strict = true;
  protected boolean supportBMP = false;
  protected boolean supportWatermark = false;
  protected String terminator = null;
  protected int pageOffset = 0;
  /**
   * Held in unit mode 1: open converts it to the current map mode for the page-mode height, and
   * computeCharWidth divides it.
   */
  protected int pageModeHeight = 936;
  protected boolean canMakeBarcode = false;
  protected boolean canRotateLeft90 = false;
  protected int capabilities = 0;
  protected boolean canCut = false;
  protected boolean supportESCV = false;
  protected int extraMode = 0;
  private int mapMode = 0;
  protected int unitMode = 0;
  protected String fontSpec = null;
  protected int baseSpacing = 0;
  protected int lineSpacing = 0;
  protected int dotSize = 0;
  protected int paperWidth = 0;
  protected int charWidth = 0;
  protected int rotationSetting = 0;
  private boolean enabled = true;
  /**
   * Page-mode width and height in current map-mode units; open fills them and setPrintArea checks
   * against them.
   */
  protected int[] pageModeArea = new int[2];
  private int pageModeDescriptor = 0;
  protected int offsetX = 0;
  /**
   * Page-mode print area as x, y, width, height in map-mode units; x and width are horizontal, y
   * and height vertical for setMapMode and clearPrintArea.
   */
  protected int[] printArea = new int[4];
  protected int direction = 0;
  private int pageModeStation = 0;
  protected int verticalPosition = 0;
  private DumpWriter dumpWriter = null;
  /**
   * Maps holding "PrintData" and "RecLineSpacing" entries, queued while text, barcode or bitmap
   * rotation is 257 or 258; setRotation turns them into bytes and sends them.
   */
  protected List printData = new ArrayList();
  public boolean dirty = false;
  /**
   * 3 means page mode is idle (reset and pageModePrint return it to 3); 1 means page-mode data is
   * being collected instead of printed.
   */
  protected int pageModeControl = 3;
  protected Vector pageModeData = new Vector();
  /**
   * False when the last text left an unfinished line; each bitmap builder first emits
   * printWithoutFeed to finish it before drawing.
   */
  private boolean atLineStart = true;
  protected String currentCharset = "";
  /**
   * Base wait for a reply; sendBytes adds the estimated printTime to it.
   */
  protected long timeoutMillis = 8000L;
  /**
   * Estimated time for the output about to be sent; setPrintTime replaces it, addPrintTime adds to
   * it, and flushes reset it to zero.
   */
  private long printTime = 0L;

  public AbstractPrinter()
  {
    this.dumpWriter = new DumpWriter("");
    this.canMakeBarcode = true;
    this.canRotateLeft90 = true;
    this.capabilities = 0;
    this.canCut = true;
    this.supportESCV = true;
    this.dotSize = 0;
    this.unitMode = 1;
    this.extraMode = 0;
    this.mapMode = 1;
    this.rotationSetting = 1;
    this.enabled = true;
    this.pageModeArea[0] = 0;
    this.pageModeArea[1] = 0;
    this.pageModeDescriptor = 0;
    this.offsetX = 0;
    this.printArea[0] = 0;
    this.printArea[1] = 0;
    this.printArea[2] = 0;
    this.printArea[3] = 0;
    this.direction = 0;
    this.pageModeStation = 0;
    this.verticalPosition = 0;
    this.nvBitmapMode = 1;
    this.modelSpec = "";
    // The three comma lists hold one entry per font type 0, 1 and 2; selectFont indexes them with
    // its fontType argument.
    this.fontHeightSpec = "24,17,24";
    this.charWidthSpec = "12,9,12";
    this.fontIndexSpec = "0,1,2";
    this.densitySpec = "0,0,0";
    for (int i = 0; i < 3; i++) {
      for (int j = 0; j < 14; j++) {
        bitmapSlots[i][j] = 0;
      }
    }
  }

  /**
   * Horizontal conversion between two unit modes; setMapMode uses it for widths and x positions.
   */
  private int convertSource(int fromUnit, int toUnit, int value)
  {
    return this.context.convertHorizontal(fromUnit, toUnit, value);
  }

  /**
   * The three createGraphic overloads run the same steps and differ only in the source given to
   * BitmapConverter. A non-negative width becomes dots divided by the Y scale, so 384 dots at
   * scale 2 gives the converter 192. A non-negative alignment becomes dots, while -1, -2 and -3
   * pass through as named positions. stripMode keeps a RasterGraphics for raster printing;
   * otherwise the converter is kept and rowCount is recomputed from the pixel bytes, for example
   * 4800 bytes at 48 bytes per row gives 100 rows.
   */
  private GraphicImage createGraphic(Bitmap bitmap, int width, int alignment, boolean thresholdMode, boolean stripMode) {
    try {
      if (bitmap == null) {
        throw new PosException(106);
      }
      GraphicImage image = new GraphicImage();
      if (width >= 0) width = toDots(width) / this.context.getYScale();
      if (alignment >= 0) alignment = toDots(alignment);
      try {
        image.graphicsMode = stripMode;
        BitmapConverter converter = new BitmapConverter(bitmap, width, thresholdMode, stripMode);
        byte[] pixels = converter.getPixelData();
        int bytesPerRow = converter.getBytesPerRow();
        int rowCount = converter.getBitmapHeight();
        if (image.graphicsMode) {
          image.graphics = new RasterGraphics(pixels, bytesPerRow, rowCount, !thresholdMode);
        } else {
          rowCount = pixels.length / bytesPerRow;
          image.converter = converter;
        }
        image.rowCount = rowCount;
        image.bytesPerRow = bytesPerRow;
        image.height = converter.getHeight();
        image.width = converter.getWidth();
        image.alignment = alignment;
        return image;
      } catch (Exception localException) {
        if (localException instanceof PosException)
          throw (PosException)localException;
        throw new PosException(207, "The specifed file is either not a bitmap file, or it is an unsupported format.", 0);
      }
    } catch (Throwable localThrowable) {
      // rethrow lets the checked PosException leave a method that does not declare it.
      throw rethrow(localThrowable);
    }
  }

  /**
   * Accepts either a plain path or a URL string. A URL is turned into a URI and then into a File,
   * and the file must exist and have an image extension before it is decoded.
   */
  private GraphicImage createGraphic(String fileName, int width, int alignment, boolean thresholdMode, boolean stripMode) {
    try {
      if (fileName == null) {
        throw new PosException(106, "File name not found.");
      }
      boolean isUrl = false;
      // Constructing a URL only parses the string; success means it has a protocol the platform
      // knows, and failure leaves it treated as a plain path.
      try {
        new URL(fileName);
        isUrl = true;
      } catch (Exception localException) {
      }
      File localFile;
      if (isUrl) {
        String str1 = fileName.replaceAll("file://", "file:///").replaceAll(" ", "%20");
        URI localURI;
        try {
          // parseServerAuthority throws on a malformed authority part, which is reported as 109,
          // file not found.
          localURI = new URI(str1).parseServerAuthority();
        } catch (Exception localException) {
          throw new PosException(109, "File name not found.");
        }
        localFile = new File(localURI);
      } else {
        localFile = new File(fileName);
      }
      if (!localFile.exists()) {
        throw new PosException(109, "File name not found.");
      }
      String str2 = localFile.getName();
      // Takes the text after the last dot, or the whole name when there is no dot because
      // lastIndexOf gives -1; "logo.PNG" yields "png".
      String str3 = str2.substring(str2.lastIndexOf('.') + 1, str2.length()).toLowerCase();
      if ((!str3.equalsIgnoreCase("bmp")) && (!str3.equalsIgnoreCase("jpg")) && (!str3.equalsIgnoreCase("jpeg"))
          && (!str3.equalsIgnoreCase("png")) && (!str3.equalsIgnoreCase("gif"))) {
        throw new PosException(207, "The specifed file is either not a bitmap file, or it is an unsupported format.", 0);
      }
      GraphicImage image = new GraphicImage();
      if (width >= 0) width = toDots(width) / this.context.getYScale();
      if (alignment >= 0) alignment = toDots(alignment);
      try {
        image.graphicsMode = stripMode;
        BitmapConverter converter = new BitmapConverter(localFile.getPath(), width, thresholdMode, stripMode);
        byte[] pixels = converter.getPixelData();
        int bytesPerRow = converter.getBytesPerRow();
        int rowCount = converter.getBitmapHeight();
        if (image.graphicsMode) {
          image.graphics = new RasterGraphics(pixels, bytesPerRow, rowCount, !thresholdMode);
        } else {
          rowCount = pixels.length / bytesPerRow;
          image.converter = converter;
        }
        image.rowCount = rowCount;
        image.bytesPerRow = bytesPerRow;
        image.height = converter.getHeight();
        image.width = converter.getWidth();
        image.alignment = alignment;
        return image;
      } catch (Exception localException) {
        if (localException instanceof PosException)
          throw (PosException)localException;
        throw new PosException(207, "The specifed file is either not a bitmap file, or it is an unsupported format.", 0);
      }
    } catch (Throwable localThrowable) {
      throw rethrow(localThrowable);
    }
  }

  /**
   * Same conversion as the other overloads, but decodes image bytes already held in memory.
   */
  private GraphicImage createGraphic(byte[] data, int width, int alignment, boolean thresholdMode, boolean stripMode) {
    try {
      if (data == null) {
        throw new PosException(106);
      }
      GraphicImage image = new GraphicImage();
      if (width >= 0) width = toDots(width) / this.context.getYScale();
      if (alignment >= 0) alignment = toDots(alignment);
      try {
        image.graphicsMode = stripMode;
        BitmapConverter converter = new BitmapConverter(data, width, thresholdMode, stripMode);
        byte[] pixels = converter.getPixelData();
        int bytesPerRow = converter.getBytesPerRow();
        int rowCount = converter.getBitmapHeight();
        if (image.graphicsMode) {
          image.graphics = new RasterGraphics(pixels, bytesPerRow, rowCount, !thresholdMode);
        } else {
          rowCount = pixels.length / bytesPerRow;
          image.converter = converter;
        }
        image.rowCount = rowCount;
        image.bytesPerRow = bytesPerRow;
        image.height = converter.getHeight();
        image.width = converter.getWidth();
        image.alignment = alignment;
        return image;
      } catch (Exception localException) {
        if (localException instanceof PosException)
          throw (PosException)localException;
        throw new PosException(207, "The specifed file is either not a bitmap file, or it is an unsupported format.", 0);
      }
    } catch (Throwable localThrowable) {
      throw rethrow(localThrowable);
    }
  }

  /**
   * Sends a converted image one of three ways. In page mode it is built by ReceiptBuilder and
   * appended to pageModeData. If bitmapRotation is not 257 or 258, bytes are built by print mode:
   * 8 uses the raster builder, 2 the bit-image builder, any other mode the raster-image builder.
   * These are queued in a transaction or sent at once. Otherwise the image is parked under a
   * temporary bitmap number and referenced from printData.
   */
  private void printGraphic(GraphicImage image, int mode) {
    try {
      try {
        boolean paced = true;
        if (this.pageModeControl == 1) {
          ReceiptBuilder receiptBuilder = new ReceiptBuilder(this.context.source, this.port, this.strict);
          receiptBuilder.configure(this.mapMode, 1, this.symbologyList, this.context, this.currentCharset);
          receiptBuilder.setSettings(this);
          byte[] arrayOfByte = receiptBuilder.buildGraphic(image);
          this.pageModeData.add(arrayOfByte);
          addPrintTime(6, arrayOfByte.length);
          return;
        }
        if ((this.bitmapRotation != 258) && (this.bitmapRotation != 257)) {
          byte[] arrayOfByte;
          if (mode == 8) {
            arrayOfByte = buildBitmapStrip(image);
          } else {
            if (mode == 2) {
              arrayOfByte = buildGraphicStrip(image);
            } else {
              arrayOfByte = buildGraphicBytes(image, false);
            }
            // Only mode 8 output is written paced; the other two builders send unpaced.
            paced = false;
          }
          if (this.inTransaction) {
            this.transactionData.add(arrayOfByte);
            // Each queued bitmap overwrites this flag, so the last one decides how the whole
            // transaction is written.
            this.transactionPaced = paced;
            addPrintTime(6, arrayOfByte.length);
            return;
          }
          // Replaces the running estimate so the reply timeout in sendBytes covers this image.
          setPrintTime(6, arrayOfByte.length);
          sendTo(this, arrayOfByte, paced);
          return;
        }
        // rotated page data is stored under a temporary bitmap number and sent later
        int i = this.context.nextTempBitmapNumber;
        this.context.putBitmap(i, image);
        HashMap localHashMap = new HashMap();
        localHashMap.put("PrintData", String.format("\u001b|%dB", Integer.valueOf(i)));
        localHashMap.put("RecLineSpacing", Integer.valueOf(this.lineSpacing));
        this.printData.add(localHashMap);
        // Each parked image gets its own number; setRotation sets the counter back to 900 once the
        // batch has been sent.
        this.context.nextTempBitmapNumber++;
      } catch (Exception localException) {
        if (localException instanceof PosException)
          throw (PosException)localException;
        throw new PosException(111, "The device can not perform the requested operation");
      }
    } catch (Throwable localThrowable) {
      throw rethrow(localThrowable);
    }
  }

  /**
   * Writes the bytes to the dump writer first, then sends them and always waits for the printer's
   * reply.
   */
  private void sendTo(Object caller, byte[] data, boolean paced) {
    try {
      this.dumpWriter.write(data);
      sendBytes(data, true, paced);
    } catch (Throwable localThrowable) {
      throw rethrow(localThrowable);
    }
  }

  // Sends the data and, when waiting, reads replies until the terminator arrives, a status error is reported or the timeout passes.
  private void sendAndWait(byte[] data, boolean waitForReply, long timeout, boolean paced) {
    try {
      new SimpleDateFormat("");
      try {
        // Without waiting, the bytes are written and no status is read or checked.
        if (!waitForReply) {
          this.port.write(data, paced);
          return;
        }
        // Clears any earlier pending status so only replies to this request count.
        this.port.pendingStatus = 0;
        CommandBuffer localCommandBuffer = new CommandBuffer();
        localCommandBuffer.append(data);
        byte[] expectedReply;
        // queryProcessId decides which query is appended after the data and which byte pattern
        // marks its reply: a fixed seven-byte pattern, or the terminator string's bytes.
        if (this.queryProcessId)
        {
          localCommandBuffer.append(new byte[] { 29, 40, 72 });
          localCommandBuffer.append(new byte[] { 6, 0, 48, 48 });
          localCommandBuffer.append(new byte[] { 48, 48, 48, 49 });
          expectedReply = new byte[] { 55, 34, 48, 48, 48, 49, 0 };
        }
        else
        {
          localCommandBuffer.append(new byte[] { 29, 73, 66 });
          // terminator must be set when queryProcessId is false; getBytes uses the platform
          // default charset.
          expectedReply = this.terminator.getBytes();
        }
        this.port.write(localCommandBuffer.toByteArray(), paced);
        long start = System.currentTimeMillis();
        int result;
        // Each pass reads up to 256 bytes, appends them to the port's receive buffer, and keeps
        // looping while the result is 112 and the timeout has not passed.
        do {
          byte[] chunk = new byte[256];
          int count = 0;
          // A failed read counts as zero bytes, so the loop simply tries again until the timeout.
          try {
            count = this.port.read(chunk, 256);
          } catch (PrinterIOException localPrinterIOException) {
          }
          this.port.receivedCount += count;
          for (int m = 0; m < count; m++) this.port.receiveBuffer.append(chunk[m]);
          int j = this.port.receivedCount;
          int n = this.port.receivedCount;
          if (this.port.receivedCount > 0) {
            // Searches backwards from the last received byte for the start of the expected reply.
            // If a match runs off the end of the buffer, flag stays true but i2 is short of the
            // full length.
            int i1 = this.port.receivedCount - 1;
            while (true) {
              if (i1 >= 0) {
                int i2 = 0;
                boolean flag = false;
                while (i2 < expectedReply.length) {
                  if (i1 + i2 >= this.port.receivedCount) break;
                  if (this.port.receiveBuffer.toByteArray()[(i1 + i2)] != expectedReply[i2]) {
                    flag = false;
                    break;
                  }
                  i2++;
                  flag = true;
                }
                // Mismatch at this position, so try one byte earlier.
                if (!flag) {
                  i1--;
                  continue;
                }
                // Full match: the reply bytes are cut out of the buffer and the bytes before and
                // after are kept. With 10 bytes and a seven-byte reply at index 2, i3 is 9, so
                // bytes 0, 1 and 9 remain, j becomes 3 and n becomes 2.
                if (i2 == expectedReply.length) {
                  int i3 = i2 + i1;
                  if (this.port.receivedCount > i3) {
                    byte[] arrayOfByte4 = this.port.receiveBuffer.toByteArray().clone();
                    this.port.receiveBuffer = new CommandBuffer();
                    for (int i4 = 0; i4 < i1; i4++)
                      this.port.receiveBuffer.append(arrayOfByte4[i4]);
                    for (; i3 < arrayOfByte4.length; i3++)
                      this.port.receiveBuffer.append(arrayOfByte4[i3]);
                    this.port.receivedCount = this.port.receiveBuffer.size;
                    j = this.port.receivedCount;
                  } else {
                    j = i1;
                  }
                  n = i1;
                  result = 0;
                  break;
                }
                // A partial match at the tail: only the bytes before it are handed on, and the
                // result stays 112 so the loop keeps reading for the rest of the reply.
                j = i1;
                n = j;
              }
              result = 112;
              break;
            }
            // j bytes go to the port's own handler; n bytes are checked for status, and a non-zero
            // status ends the wait at once.
            if (j > 0) {
              this.port.processReceived(this.port.receiveBuffer.toByteArray(), j);
            }
            if (n > 0) {
              int[] arrayOfInt = PrinterPort.parseStatus(this.port.receiveBuffer.toByteArray(), n);
              if (arrayOfInt[0] != 0) {
                result = arrayOfInt[0];
                break;
              }
            }
          } else {
            result = 112;
          }
        } while ((result == 112) && (System.currentTimeMillis() - start < timeout));

        // 201 and 203 get their own messages; every other non-zero result, including 112 left by a
        // timeout, is reported as a timeout.
        if (result != 0) {
          if (result == 201)
            throw new PosException(201, "Cover open", 0);
          if (result == 203)
            throw new PosException(203, "Paper empty", 0);
          throw new PosException(result, "Timeout");
        }
      }
      catch (PrinterIOException localPrinterIOException)
      {
        // Port error codes are mapped to PosException codes; any code not listed becomes 111.
        if (localPrinterIOException.getErrorCode() == 1009)
          throw new PosException(108, "The device can not perform the requested operation");
        if (localPrinterIOException.getErrorCode() == 1010)
          throw new PosException(112, "The device can not perform the requested operation");
        if (localPrinterIOException.getErrorCode() == 201)
          throw new PosException(114, 201);
        if (localPrinterIOException.getErrorCode() == 203)
          throw new PosException(114, 203);
        if (localPrinterIOException.getErrorCode() == 108)
          throw new PosException(108);
        throw new PosException(111, "The device can not perform the requested operation");
      }
    } catch (Throwable localThrowable) {
      throw rethrow(localThrowable);
    }
  }

  /**
   * The timeout grows with the estimated print time; with the default 8000 ms and an estimate of
   * 1500 ms the wait is 9500 ms.
   */
  private void sendBytes(byte[] data, boolean waitForReply, boolean paced) { sendAndWait(data, waitForReply, this.timeoutMillis + this.printTime, paced); }


  /**
   * Builds a bit-image command for print mode 2. With bitmapRotation 259 the pixels are turned end
   * to end by shiftBits and reverseBits, left and right alignment swap, and a numeric alignment is
   * measured from the right edge. For example, paper 576 dots, image 200 dots wide at scale 1 and
   * alignment 100 give a left margin of 276; a negative result is clamped to 0.
   */
  private byte[] buildGraphicStrip(GraphicImage image)
  {
    try {
      CommandBuffer localCommandBuffer = new CommandBuffer();
      try {
        // Finishes an unfinished text line first so the image starts on a fresh line.
        if (!this.atLineStart) {
          localCommandBuffer.append(this.context.source.printWithoutFeed());
          this.atLineStart = true;
        }
        localCommandBuffer.append(this.context.source.upsideDownOff());
        byte[] pixels = image.converter.getPixelData();
        int alignment = image.alignment;
        int yScale = this.context.getYScale();
        if (this.bitmapRotation == 259) {
          pixels = reverseBits(shiftBits(pixels, image.width, image.bytesPerRow));
          if (alignment == -2) {
            localCommandBuffer.append(this.context.source.alignCenter());
          } else if (alignment == -1) {
            localCommandBuffer.append(this.context.source.alignRight());
          } else if (alignment == -3) {
            localCommandBuffer.append(this.context.source.alignLeft());
          } else {

            int k;
            if (alignment >= 0) {
              k = toDots(this.paperWidth) - image.width * yScale - alignment;
              if (k < 0)
                k = 0;
              localCommandBuffer.append(this.context.source.setLeftMargin(k));
            } else {
              throw new PosException(106, "Alignment is invalid or too long");
            }
          }
        } else {
          if (alignment == -2) {
            localCommandBuffer.append(this.context.source.alignCenter());
          } else if (alignment == -1) {
            localCommandBuffer.append(this.context.source.alignLeft());
          } else if (alignment == -3) {
            localCommandBuffer.append(this.context.source.alignRight());
          } else if (alignment >= 0) {
            localCommandBuffer.append(this.context.source.setLeftMargin(alignment));
          } else {
            throw new PosException(106, "Alignment is invalid or too long");
          }
        }
        localCommandBuffer.append(this.context.source.feedDots(0));
        byte[] arrayOfByte2 = this.context.source.bitImage24Dot(pixels, image.width, image.height);
        // A null result from the command source is reported as 106.
        if (arrayOfByte2 == null)
          throw new PosException(106);
        localCommandBuffer.append(arrayOfByte2);

        // Restores left alignment and a zero margin so later output is not shifted by this image.
        localCommandBuffer.append(this.context.source.alignLeft());
        localCommandBuffer.append(this.context.source.setLeftMargin(0));
      } catch (PosException localPosException) {
        throw localPosException;
      } catch (Exception localException) {
        throw new PosException(207, "The specifed file is either not a bitmap file, or it is an unsupported format.", 0);
      }
      return localCommandBuffer.toByteArray();
    } catch (Throwable localThrowable) {
      throw rethrow(localThrowable);
    }
  }

  /**
   * Moves each row's padding bits from the row end to the row start, so that reversing the whole
   * buffer afterwards leaves the padding at the row end again. j is the padding in bits, k its
   * part below a byte and m its whole bytes. For width 200 and 26 bytes per row, j is 8, k is 0
   * and m is 1, so each row is moved one byte right and starts with a zero byte. k of 0 leaves the
   * mask i2 at 0.
   */
  private static byte[] shiftBits(byte[] data, int width, int bytesPerRow)
  {
    int j = (bytesPerRow << 3) - width;
    int k = j % 8;
    int m = j / 8;
    byte[] arrayOfByte2 = new byte[data.length];
    int i2 = 0;
    int i3 = 0;
    switch (k) {
    case 1:
      i2 = 1;
      break;
    case 2:
      i2 = 3;
      break;
    case 3:
      i2 = 7;
      break;
    case 4:
      i2 = 15;
      break;
    case 5:
      i2 = 31;
      break;
    case 6:
      i2 = 63;
      break;
    case 7:
      i2 = 127;
    }

    i3 = 255 - i2;
    int i4 = 0;
    for (int i5 = 0; i5 < arrayOfByte2.length / bytesPerRow; i5++) {
      for (int i1 = 0; i1 < bytesPerRow; i1++) {
        byte i = 0;
        if (i1 < m) {
          i = 0;
        } else {
          int i6 = 0;
          if (i1 - m >= 0)
            i6 = data[(i4 - m)];
          int i7 = 0;
          if (i1 - m - 1 >= 0) {
            i7 = data[(i4 - m - 1)] & i2;
          }
          // Joins the low k bits of the previous byte, moved to the top, with the current byte
          // shifted right by k.
          i = (byte)(i7 << 8 - k | ((i6 & i3) >> k));
        }
        arrayOfByte2[(i4++)] = i;
      }
    }
    return arrayOfByte2;
  }

  /**
   * Vertical conversion between two unit modes; setMapMode uses it for heights and y positions.
   */
  private int convertTarget(int fromUnit, int toUnit, int value)
  {
    return this.context.convertVertical(fromUnit, toUnit, value);
  }

  /**
   * Replaces, rather than adds to, the running estimate.
   */
  private void setPrintTime(int unit, int amount)
  {
    this.printTime = this.context.estimatePrintTime(unit, amount);
  }

  /**
   * Builds the raster print command for mode 8. It rejects more than 8192 bytes per row or 26208
   * rows with 206. Unlike the other builders it does not transform the pixels itself: it passes
   * rotated, true only for bitmapRotation 259, to the graphics object along with the alignment and
   * the paper width in dots.
   */
  private byte[] buildBitmapStrip(GraphicImage image) {
    try {
      if ((image.bytesPerRow > 8192) || (image.rowCount > 26208)) {
        throw new PosException(114, 206);
      }
      CommandBuffer localCommandBuffer = new CommandBuffer();
      try {
        boolean rotated = true;
        if (!this.atLineStart) {
          localCommandBuffer.append(this.context.source.printWithoutFeed());
          this.atLineStart = true;
        }
        localCommandBuffer.append(this.context.source.upsideDownOff());
        int alignment = image.alignment;
        int yScale = this.context.getYScale();
        int paperWidthDots = toDots(this.paperWidth);
        if (this.bitmapRotation == 259) {
          if (alignment == -2) {
            localCommandBuffer.append(this.context.source.alignCenter());
          } else if (alignment == -1) {
            localCommandBuffer.append(this.context.source.alignRight());
          } else if (alignment == -3) {
            localCommandBuffer.append(this.context.source.alignLeft());
          } else {

            int m;
            if (alignment >= 0) {
              m = paperWidthDots - image.width * yScale - alignment;
              if (m < 0)
                m = 0;
              localCommandBuffer.append(this.context.source.setLeftMargin(m));
            } else {
              throw new PosException(106, "Alignment is invalid or too long");
            }
          }
        } else {
          if (alignment == -2) {
            localCommandBuffer.append(this.context.source.alignCenter());
          } else if (alignment == -1) {
            localCommandBuffer.append(this.context.source.alignLeft());
          } else if (alignment == -3) {
            localCommandBuffer.append(this.context.source.alignRight());
          } else if (alignment >= 0) {
            localCommandBuffer.append(this.context.source.setLeftMargin(alignment));
          } else {
            throw new PosException(106, "Alignment is invalid or too long");
          }
          rotated = false;
        }
        localCommandBuffer.append(this.context.source.feedDots(0));

        localCommandBuffer.append(image.graphics.buildPrintCommand(rotated, alignment, paperWidthDots));

        localCommandBuffer.append(this.context.source.alignLeft());
        localCommandBuffer.append(this.context.source.setLeftMargin(0));
      } catch (PosException localPosException) {
        throw localPosException;
      } catch (Exception localException) {
        // Any failure while building other than a PosException is reported as 114 with detail 207.
        throw new PosException(114, 207);
      }
      return localCommandBuffer.toByteArray();
    } catch (Throwable localThrowable) {
      throw rethrow(localThrowable);
    }
  }

  /**
   * Reverses both the byte order and the bit order inside each byte, turning the image end to end:
   * [0x03, 0x00] becomes [0x00, 0xC0].
   */
  private static byte[] reverseBits(byte[] data) {
    int i = data.length;
    int j = i - 1;
    byte[] arrayOfByte = new byte[i];
    for (int k = 0; k < i; k++) {
      byte byte1 = data[(j - k)];
      byte byte2 = 0;
      if ((byte1 & 0x80) != 0) byte2 = (byte)(byte2 | 0x1);
      if ((byte1 & 0x40) != 0) byte2 = (byte)(byte2 | 0x2);
      if ((byte1 & 0x20) != 0) byte2 = (byte)(byte2 | 0x4);
      if ((byte1 & 0x10) != 0) byte2 = (byte)(byte2 | 0x8);
      if ((byte1 & 0x8) != 0) byte2 = (byte)(byte2 | 0x10);
      if ((byte1 & 0x4) != 0) byte2 = (byte)(byte2 | 0x20);
      if ((byte1 & 0x2) != 0) byte2 = (byte)(byte2 | 0x40);
      if ((byte1 & 0x1) != 0) byte2 = (byte)(byte2 | 0x80);
      arrayOfByte[k] = byte2;
    }
    return arrayOfByte;
  }

  /**
   * Used for stored-image commands: waits up to 60 seconds for the reply and writes unpaced.
   */
  private void sendCommand(byte[] data) {
    sendAndWait(data, true, 60000L, false);
  }

  // Sends a request and collects the reply block that starts with 55 and ends with a zero byte.
  private byte[] sendAndRead(byte[] request)
    throws PosException
  {
    // Empties the receive state before writing so leftover bytes are not taken as part of this
    // reply.
    this.port.receiveBuffer = new CommandBuffer();
    this.port.receivedCount = 0;
    CommandBuffer reply = new CommandBuffer();
    try {
      this.port.write(request);
      long start = System.currentTimeMillis();
      int blockStart = -1;
      int blockEnd = -1;
      do {
        byte[] chunk = new byte[256];
        int count = 0;
        try {
          count = this.port.read(chunk, 256);
        } catch (PrinterIOException localPrinterIOException) {
        }
        if (count > 0) {
          int n = 0;
          // Until the start byte 55 appears, incoming bytes are treated as ordinary status data
          // and passed to the port's handler.
          if (blockStart < 0) {
            for (; n < count; n++) {
              if (chunk[n] == 55) {
                blockStart = n;
                break;
              }
            }
            if (blockStart < 0) {
              this.port.receiveBuffer.append(chunk, count);
              this.port.receivedCount += count;
              this.port.processReceived(this.port.receiveBuffer.toByteArray(), this.port.receivedCount);
            } else {
              if (blockStart > 0) {
                this.port.receiveBuffer.append(chunk, blockStart);
                this.port.receivedCount += blockStart;
                this.port.processReceived(this.port.receiveBuffer.toByteArray(), this.port.receivedCount);
              }
              // Looks for the zero byte that ends the block; blockEnd points one past it, so the
              // zero is part of the reply.
              while (++n < count) {
                if (chunk[n] == 0) {
                  blockEnd = n + 1;
                  break;
                }
              }

              // The whole block arrived in this chunk; bytes after it replace the receive buffer
              // and are handled as status.
              if (blockStart < blockEnd) {
                reply.append(chunk, blockStart, blockEnd - blockStart);
                if (blockEnd < count) {
                  this.port.receiveBuffer = new CommandBuffer();
                  this.port.receiveBuffer.append(chunk, blockEnd, count - blockEnd);
                  this.port.receivedCount = (count - blockEnd);
                  this.port.processReceived(this.port.receiveBuffer.toByteArray(), this.port.receivedCount);
                }
              }
              else {
                // The block continues in a later chunk, so the rest of this chunk is kept and the
                // scan goes on next pass.
                reply.append(chunk, blockStart, count - blockStart);
              }
            }
          }
          else {
            // Later chunks belong to the reply until a zero byte ends it.
            for (; n < count; n++) {
              if (chunk[n] == 0) {
                blockEnd = n + 1;
                break;
              }
            }

            if (blockEnd < 0) {
              reply.append(chunk, count);
            } else {
              reply.append(chunk, blockEnd);
              if (blockEnd < count) {
                this.port.receiveBuffer = new CommandBuffer();
                this.port.receiveBuffer.append(chunk, blockEnd, count - blockEnd);
                this.port.receivedCount = (count - blockEnd);
                this.port.processReceived(this.port.receiveBuffer.toByteArray(), this.port.receivedCount);
              }
            }
          }
        }
        if (blockEnd >= 0) break;
        // While no terminator has arrived, a non-zero status in the received bytes stops the wait
        // with an exception.
        if (this.port.receivedCount > 0) {
          int[] arrayOfInt = PrinterPort.parseStatus(this.port.receiveBuffer.toByteArray(), this.port.receivedCount);
          if (arrayOfInt[0] != 0) {
            if (arrayOfInt[0] == 201)
              throw new PosException(201, "Cover open", 0);
            if (arrayOfInt[0] == 203)
              throw new PosException(203, "Paper empty", 0);
            throw new PosException(arrayOfInt[0], "Timeout");
          }
        }
      } while (System.currentTimeMillis() - start < 2000L);
    }
    catch (PrinterIOException localPrinterIOException)
    {
      if (localPrinterIOException.getErrorCode() == 1009)
        throw new PosException(108, "The device can not perform the requested operation");
      if (localPrinterIOException.getErrorCode() == 1010)
        throw new PosException(112, "The device can not perform the requested operation");
      if (localPrinterIOException.getErrorCode() == 201)
        throw new PosException(114, 201);
      if (localPrinterIOException.getErrorCode() == 203)
        throw new PosException(114, 203);
      if (localPrinterIOException.getErrorCode() == 108)
        throw new PosException(108);
      throw new PosException(111, "The device can not perform the requested operation");
    }
    return reply.toByteArray().clone();
  }

  /**
   * Rounds 102 divided by the argument; 24 gives 4.25, which rounds to 4. A zero argument gives
   * Infinity, which Math.round turns into Integer.MAX_VALUE.
   */
  public static int dotPitch(int paramInt) {
    return Math.round(102.0F / Float.valueOf(paramInt).floatValue());
  }

  /**
   * Converts a horizontal value from the current map mode to unit mode 1.
   */
  protected final int toDots(int value)
  {
    return this.context.convertHorizontal(this.mapMode, 1, value);
  }

  /**
   * Reads the stored keys from the printer and looks for this image's two-digit key, where 7
   * becomes '0','7' and 12 becomes '1','2'. If the key is absent nothing is sent. If it is the
   * only stored key a different command is sent than when other keys remain.
   */
  private void eraseBitmap(int imageNumber)
    throws PosException
  {
    byte[] keys = readNvGraphicKeys();
    byte[] key = { (byte)(0x30 | imageNumber / 10), (byte)(0x30 | imageNumber % 10) };

    int i = 0;
    // Keys come in pairs of bytes, so the scan steps by two.
    for (i = 0; i < keys.length; i += 2)
      if ((keys[i] == key[0]) && (keys[(i + 1)] == key[1]))
        break;
    if (i >= keys.length) return;
    byte[] command;
    if ((keys.length == 2) && (i == 0)) {
      command = new byte[] { 27, 61, 1, 29, 40, 76, 5, 0, 48, 65, 67, 76, 82 };
    }
    else
    {
      command = new byte[] { 27, 61, 1, 29, 40, 76, 4, 0, 48, 66, key[0], key[1] };
    }
    sendCommand(command);
  }

  /**
   * Wraps every queued page-mode chunk between fixed leading and trailing bytes and sends it, or
   * queues it in an open transaction. An empty list sends nothing. The list itself is left alone;
   * pageModePrint clears it when asked.
   */
  private void printPageModeData() {
    int i = this.pageModeData.size();
    if (i == 0) return;
    CommandBuffer localCommandBuffer = new CommandBuffer();
    localCommandBuffer.append(new byte[] { 27, 74, 0 });
    localCommandBuffer.append(new byte[] { 27, 76 });
    localCommandBuffer.append(new byte[] { 24 });
    for (int j = 0; j < i; j++)
      localCommandBuffer.append((byte[])this.pageModeData.elementAt(j));
    localCommandBuffer.append(new byte[] { 12 });
    byte[] arrayOfByte2 = localCommandBuffer.toByteArray();
    if (this.inTransaction) {
      this.transactionData.add(arrayOfByte2);
    } else {
      sendTo(this, arrayOfByte2, false);
      // The estimate is reset after a direct send, so it does not inflate the next reply timeout.
      this.printTime = 0L;
    }

  }

  /**
   * The reply must have at least three bytes and start with 55, 49. The decimal digits between
   * index 2 and the final zero byte are parsed, so 55, 49, '1','0','2','4', 0 gives 1024. A parse
   * failure yields 0, which makes storeBitmap reject any upload.
   */
  private int queryBitmapSpace() throws PosException {
    byte[] reply = sendAndRead(new byte[] { 27, 61, 1, 29, 40, 76, 2, 0, 48, 51 });
    if ((reply.length < 3) || (reply[0] != 55) || (reply[1] != 49))
      throw new PosException(111);
    CommandBuffer localCommandBuffer = new CommandBuffer();
    localCommandBuffer.append(reply, 2, reply.length - 3);
    int space = 0;
    try {
      space = Integer.parseInt(new String(localCommandBuffer.toByteArray()));
    } catch (NumberFormatException localNumberFormatException) {
    }
    return space;
  }

  /**
   * Collects the stored keys over one or more reply blocks. Each block that starts with 55, 114
   * adds its payload from index 3 up to, but not including, its last byte. While the third byte is
   * not 64, an acknowledgement is sent and the next block is read; when that ends or an empty
   * reply comes back, a final acknowledgement is written and the keys are returned. For 55, 114,
   * 64, '0','1','0','5', 0 the keys are '0','1' and '0','5'. A first reply of any other form gives
   * 106.
   */
  private byte[] readNvGraphicKeys() throws PosException {
    byte[] ack = { 6 };
    CommandBuffer keys = new CommandBuffer();
    byte[] reply = sendAndRead(new byte[] { 27, 61, 1, 29, 40, 76, 4, 0, 48, 64, 75, 67 });
    while ((reply[0] == 55) && (reply[1] == 114)) {
      if (reply.length > 4) {
        keys.append(reply, 3, reply.length - 4);
      }
      if (reply[2] != 64) {
        reply = sendAndRead(ack);
        if (reply.length != 0) continue;
      }
      try {
        this.port.write(ack);
      } catch (PrinterIOException localPrinterIOException) {
        if (localPrinterIOException.getErrorCode() == 1009) throw new PosException(108, "The device can not perform the requested operation");
        if (localPrinterIOException.getErrorCode() == 1010) throw new PosException(112, "The device can not perform the requested operation");
        throw new PosException(111, "The device can not perform the requested operation");
      }
      return keys.toByteArray().clone();
    }
    throw new PosException(106);
  }

  /**
   * Returns the floor of (a - (b - c)) / d, so 576, 24, 24 and 30 give 19. It returns 0 when the
   * printer supports neither rotation 258 nor 257.
   */
  public final int measureDots(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    if ((!this.canRotateLeft90) && (!this.supportESCV)) return 0;
    return (int)Math.floor((paramInt1 - (paramInt2 - paramInt3)) / Float.valueOf(paramInt4));
  }

  /**
   * Does nothing here; subclasses may override it.
   */
  protected void init()
  {
  }

  /**
   * Rescales every stored measurement from the old map mode to the new one. Values other than 1 to
   * 4, or the current mode, leave everything unchanged. mapMode is assigned last because each
   * conversion needs the old mode as its source.
   */
  public final synchronized void setMapMode(int mode) {
    if ((mode != 1) && (mode != 2) && (mode != 3) && (mode != 4))
      return;

    if (mode == this.mapMode) return;

    this.paperWidth = convertSource(this.mapMode, mode, this.paperWidth);

    this.baseSpacing = convertTarget(this.mapMode, mode, this.baseSpacing);
    this.lineSpacing = convertSource(this.mapMode, mode, this.lineSpacing);


    this.pageModeArea[0] = convertSource(this.mapMode, mode, this.pageModeArea[0]);

    this.pageModeArea[1] = convertTarget(this.mapMode, mode, this.pageModeArea[1]);

    this.printArea[0] = convertSource(this.mapMode, mode, this.printArea[0]);
    this.printArea[1] = convertTarget(this.mapMode, mode, this.printArea[1]);
    this.printArea[2] = convertSource(this.mapMode, mode, this.printArea[2]);
    this.printArea[3] = convertTarget(this.mapMode, mode, this.printArea[3]);
    this.offsetX = convertSource(this.mapMode, mode, this.offsetX);
    this.verticalPosition = convertTarget(this.mapMode, mode, this.verticalPosition);


    this.mapMode = mode;
  }


  /**
   * Adds to the running estimate; used while output is queued so a later flush waits long enough
   * for all of it.
   */
  public final void addPrintTime(int unit, int amount) {
    this.printTime += this.context.estimatePrintTime(unit, amount);
  }

  /**
   * Stores an image under a number from 1 to 20. An empty file name deletes: mode 0 removes it
   * from the context, mode 2 erases it on the printer, and mode 1 is rejected. A null name reaches
   * createGraphic and fails with 106. Mode 8 needs supportBMP and stores in raster form.
   */
  public final synchronized void storeBitmap(int imageNumber, String fileName, int width, int imageMode, boolean thresholdMode) {
    try {
      boolean raster;
      if (imageMode == 8) {
        if (!this.supportBMP) {
          throw new PosException(106);
        }
        raster = true;
      } else {
        raster = false;
      }
      if ((imageNumber <= 0) || (imageNumber > 20))
        throw new PosException(106, "Bitmap number is invalid.");
      try
      {
        if ((fileName != null) && (fileName.length() == 0)) {
          int mode = this.nvBitmapMode;
          if (mode != 0) {
            if (mode != 2) {
              throw new PosException(106, "Delete is not supported.");
            }
            eraseBitmap(imageNumber);
            return;
          }
          this.context.removeBitmap(imageNumber);
          return;
        }
        GraphicImage image = createGraphic(fileName, width, -1, thresholdMode, raster);

        int i = this.nvBitmapMode;
        // Mode 0 keeps the image only in the context, after checking size limits that depend on
        // raster form.
        if (i == 0) {
          int k = image.width;
          int m = image.height;
          if (((!raster) && ((k > 8184) || (m > 2303))) || ((raster) && ((k > 8192) || (m > 26208))))
            throw new PosException(206, "Bitmap size is too big.", 0);
          this.context.putBitmap(imageNumber, image);
          return;
        }
        // Mode 1 uploads images 1 up to imageNumber in one command, each preceded by its width and
        // height in bytes, low byte first. Width 300 and height 600 give 38, 0, 75, 0. Any number
        // below that has no stored image makes the lookup fail, removes the new image and reports
        // 106.
        if (i == 1) {
          int k = image.width;
          int m = image.height;
          if ((k > 8184) || (m > 2304))
            throw new PosException(206, "Bitmap size is too big.", 0);
          image.converter.getPackedData();
          Thread.sleep(500L);
          this.context.putBitmap(imageNumber, image);
          CommandBuffer localCommandBuffer = new CommandBuffer();
          localCommandBuffer.append(new byte[] { 27, 123, 0 });
          localCommandBuffer.append(new byte[] { 28, 113, (byte)imageNumber });
          int n = 0;
          int i1 = 0;
          while (n < imageNumber) {
            int i2;
            int i3;
            int i4;
            int i5;
            byte[] arrayOfByte;
            int i6;
            try {
              Properties localProperties = this.context.bitmaps;
              n++;
              GraphicImage storedImage = (GraphicImage)localProperties.get(n);
              int i7 = (storedImage.width + 7) / 8;
              int i8 = (storedImage.height + 7) / 8;
              i2 = i7 % 256;
              i3 = i7 / 256;
              i4 = i8 % 256;
              i5 = i8 / 256;
              arrayOfByte = storedImage.converter.getPackedData();
              i6 = arrayOfByte.length;
              // When usePrinter is 0 each image's size is rounded up to whole 1020-byte blocks
              // counted as 1024 bytes: 2100 bytes gives 3 blocks, or 3072.
              if (this.usePrinter == 0) {
                i6 += 1019;
                i6 = i6 / 1020 << 10;
              }
            } catch (Exception localException) {
              this.context.removeBitmap(imageNumber);
              throw new PosException(106, "Bitmap number is invalid.");
            }
            i1 += i6;
            localCommandBuffer.append((byte)i2);
            localCommandBuffer.append((byte)i3);
            localCommandBuffer.append((byte)i4);
            localCommandBuffer.append((byte)i5);
            localCommandBuffer.append(arrayOfByte);
          }
          if (i1 >= this.bufferSize)
            throw new PosException(206, "Bitmap size is too big.", 0);
          sendCommand(localCommandBuffer.toByteArray());
          Thread.sleep(500L);
          return;
        }
        // Any other mode uploads under a two-digit key. The old copy is erased first and free
        // space is then read, so the space it held is counted before the size check.
        CommandBuffer localCommandBuffer = new CommandBuffer();
        if (!raster) {
          byte[] arrayOfByte = { 29, 56, 76 };
          CommandBuffer graphicData = new CommandBuffer();

          byte[] key = { (byte)(0x30 | imageNumber / 10), (byte)(0x30 | imageNumber % 10) };
          graphicData.append(new byte[] { 48, 67, 48 });
          graphicData.append(new byte[] { key[0], key[1], 1 });
          int i1 = image.width;
          int i2 = image.height;
          // Rounds the width up to a multiple of 32 dots; 300 becomes 320.
          int i3 = (i1 + 31) / 32 << 2 << 3;
          graphicData.append(new byte[] { (byte)(i3 % 256), (byte)(i3 / 256), (byte)(i2 % 256), (byte)(i2 / 256) });
          graphicData.append(new byte[] { 49 });
          graphicData.append(image.converter.getPixelData());
          if ((graphicData.size > this.bufferSize) || (i3 > 8192) || (i2 > 2304))
            throw new PosException(206, "Bitmap size is too big.", 0);
          eraseBitmap(imageNumber);
          if (graphicData.size > queryBitmapSpace())
            throw new PosException(206, "Bitmap size is too big.", 0);
          localCommandBuffer.append(arrayOfByte);
          // Length of the data in four bytes, low byte first; 70000 gives 112, 17, 1, 0.
          localCommandBuffer.append(new byte[] { (byte)graphicData.size, (byte)(graphicData.size >> 8), (byte)(graphicData.size >> 16), (byte)(graphicData.size >> 24) });

          localCommandBuffer.append(graphicData.toByteArray());
        }
        else {
          byte[] storeCommand = null;
          if (image.graphics != null) {
            // Raster images use the graphics object's own store command, capped at 393216 bytes.
            storeCommand = image.graphics.buildStoreCommand(imageNumber, true);
            if (storeCommand.length > 393216) {
              throw new PosException(114, 206);
            }
          }

          if (storeCommand.length > this.bufferSize)
            throw new PosException(206, "Bitmap size is too big.", 0);
          eraseBitmap(imageNumber);
          if (storeCommand.length > queryBitmapSpace())
            throw new PosException(206, "Bitmap size is too big.", 0);
          localCommandBuffer.append(storeCommand);
        }
        sendCommand(localCommandBuffer.toByteArray());
      }
      catch (PosException localPosException) {
        throw localPosException;
      } catch (Exception localException) {
        throw new PosException(111, "The device can not perform the requested operation");
      }
    } catch (Throwable localThrowable) {
      throw rethrow(localThrowable);
    }
  }

  /**
   * Prints an in-memory bitmap. Mode 8 requires supportBMP and selects raster handling; alignment
   * -1, -2 and -3 pass through as named positions and larger values are converted to dots.
   */
  public final void printBitmap(Bitmap bitmap, int width, int alignment, int mode, boolean thresholdMode)
  {
    try {
      boolean raster = false;
      if (mode == 8) {
        if (!this.supportBMP) {
          throw new PosException(106);
        }
        raster = true;
      }
      try {
        GraphicImage image = createGraphic(bitmap, width, alignment, thresholdMode, raster);
        printGraphic(image, mode);
      } catch (Exception localException) {
        if (localException instanceof PosException)
          throw (PosException)localException;
        throw new PosException(111, "The device can not perform the requested operation");
      }
    } catch (Throwable localThrowable) {
      throw rethrow(localThrowable);
    }
  }

  /**
   * Allowed only after open has set the page-mode station to 2. The first four comma values are
   * read as x, y, width and height; fewer than four are invalid and extra values are ignored. Both
   * the origin and the far corner must lie within pageModeArea, so with an area of 576 by 936,
   * "0,0,576,936" passes but "100,0,500,10" fails because its right edge is 600. Non-numeric text
   * throws NumberFormatException from parseInt.
   */
  public final void setPrintArea(String area) throws PosException {
    boolean valid = false;
    int count = 0;
    int[] values = new int[4];
    if (this.pageModeStation == 2) {
      String[] parts = area.split(",");
      int k = parts.length;
      for (int index = 0; index < k; index++) {
        values[count] = Integer.parseInt(parts[index]);
        if (++count >= 4)
          break;
      }
      if (count == 4) {
        valid = (values[0] >= 0) && (this.pageModeArea[0] >= values[0]) && (values[1] >= 0) && (this.pageModeArea[1] >= values[1]);

        int right = values[0] + values[2];
        int bottom = values[1] + values[3];
        valid = (valid) && (right >= 0) && (this.pageModeArea[0] >= right) && (bottom >= 0) && (this.pageModeArea[1] >= bottom);
      }
    }

    if (!valid) throw new PosException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
    this.printArea[0] = values[0];
    this.printArea[1] = values[1];
    this.printArea[2] = values[2];
    this.printArea[3] = values[3];
    String str = "" + this.printArea[0] + "," + this.printArea[1] + "," + this.printArea[2] + "," + this.printArea[3];

  }

  /**
   * Keeps the error level for printBarcode, then prints symbology 204 with height 1 and the module
   * size as the width.
   */
  public final void printQRCode(String data, int moduleSize, int errorLevel, int alignment)
  {
    try {
      this.qrErrorLevel = errorLevel;
      try {
        printBarcode(data, 204, 1, moduleSize, alignment, -11); } catch (PosException localPosException) {
        throw localPosException;
      } catch (Exception localException) {
        throw new PosException(111, "The device can not perform the requested operation");
      }
    } catch (Throwable localThrowable) {
      throw rethrow(localThrowable);
    }
  }

  /**
   * The module and maximum widths are read by printBarcode only for symbologies 133, 134 and 137.
   */
  public final void printGS1DataBarStacked(String data, int symbology, int moduleWidth, int maxWidth, int alignment)
  {
    try {
      this.databarModuleWidth = moduleWidth;
      this.databarMaxWidth = maxWidth;
      try {
        printBarcode(data, symbology, 1, 1, alignment, -11); } catch (PosException localPosException) {
        throw localPosException;
      } catch (Exception localException) {
        throw new PosException(111, "The device can not perform the requested operation");
      }
    } catch (Throwable localThrowable) {
      throw rethrow(localThrowable);
    }
  }

  /**
   * Validates, then builds one barcode. The symbology must appear in the switch below and as a
   * one-character token, whose char code equals the number, in symbologyList. Height and width
   * must be positive. The command is then routed to page mode, to printData for barcode rotation
   * 257 or 258, or framed for the current rotation and sent or queued.
   */
  public final void printBarcode(String data, int symbology, int height, int width, int alignment, int textPosition) throws PosException {
    if (!this.canMakeBarcode)
      throw new PosException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
    if (data == null) {
      throw new PosException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
    }
    StringTokenizer symbologies = new StringTokenizer("");
    int supported = 0;
    switch (symbology)
    {
    case 201:
    case 202:
    case 204:
    case 501:
    case 101:
    case 102:
    case 103:
    case 104:
    case 105:
    case 106:
    case 107:
    case 108:
    case 109:
    case 110:
    case 111:
    case 112:
    case 113:
    case 114:
    case 115:
    case 116:
    case 117:
    case 118:
    case 119:
    case 120:
    case 121:
    case 122:
    case 123:
    case 131:
    case 132:
    case 133:
    case 134:
    case 135:
    case 136:
    case 137:
      symbologies = new StringTokenizer(this.symbologyList, ",");
      break;
    default:
      if ((symbology < 501) || (symbology > 505)) {
        throw new PosException(106, "Symbology not supported");
      }

    }

    do
    {
      String symbol = (String)symbologies.nextElement();
      char[] arrayOfChar = { (char)symbology };
      if (symbol.equals(new String(arrayOfChar))) {
        supported = 1;
        break;
      }
    } while (symbologies.hasMoreElements());
    if (supported == 0) throw new PosException(106, "Symbology not supported");

    if (height <= 0) throw new PosException(106, "Barcode Height is Invalid");

    if (width <= 0) throw new PosException(106, "Barcode Width is Invalid");

    if ((alignment < 0) && ((alignment >= 0) || (alignment < -3)))
      throw new PosException(106, "Barcode Alignment is Invalid");
    // Leading and trailing whitespace is dropped before encoding, and data that is empty after
    // trimming is rejected below.
    String text = data.trim();
    // Height converts vertically and width horizontally, each from the current map mode to dots.
    int heightDots = toTargetUnits(height);
    int widthDots = toDots(width);
    int alignmentDots = alignment;
    if (alignment >= 0) {
      alignmentDots = toDots(alignment);
    }

    int paperWidthDots = toDots(this.paperWidth);
    int baseSpacingDots = toTargetUnits(this.baseSpacing);
    int i4;
    // Symbology 110 data gets a "{A", "{B" or "{C" prefix unless it already starts with one;
    // code128CodeSet 0, 1 or 2 picks it, and any other value adds nothing.
    if (symbology == 110) {
      if (text.length() == 0) throw new PosException(106, "Not all characters in data are supported by symbology.");

      if ((!text.startsWith("{A")) && (!text.startsWith("{B")) && (!text.startsWith("{C"))) {
        String prefix = new String("");
        i4 = this.code128CodeSet;
        switch (i4)
        {
        case 0:
          prefix = "{A";
          break;
        case 1:
          prefix = "{B";
          break;
        case 2:
          prefix = "{C";
          break;
        }

        text = prefix + text;
      }
    }
    BarcodeBuilder builder = new BarcodeBuilder(this.port, this.strict);
    CommandBuffer localCommandBuffer = new CommandBuffer();
    if (text.length() == 0) throw new PosException(106, "Not all characters in data are supported by symbology.");

    localCommandBuffer.append(new byte[] { 27, 74, 0 });
    localCommandBuffer.append(this.context.source.doubleStrikeOff());
    localCommandBuffer.append(this.context.source.underlineOff());

    // hriPosition is 1 for text position -12, 2 for -13 and 0 otherwise; it goes to the barcode
    // builder and is tested again below.
    int hriPosition = 0;
    if (textPosition == -12) {
      hriPosition = 1;
    } else if (textPosition == -13) {
      hriPosition = 2;
    }
    if (alignment == -1)
      localCommandBuffer.append(this.context.source.alignLeft());
    else if (alignment == -2)
      localCommandBuffer.append(this.context.source.alignCenter());
    else if (alignment == -3)
      localCommandBuffer.append(this.context.source.alignRight());
    else if (alignment >= 0) {
      localCommandBuffer.append(this.context.source.setLeftMargin(alignmentDots));
    }
    byte[] barcode;
    // Symbologies 204 and 201 are built from the text's bytes in currentCharset; an unknown
    // charset name leaves barcode null. Symbology 201 receives height unconverted as its row
    // height.
    if (symbology == 204) {
      try {
        barcode = BarcodeBuilder.buildQrCode(text.getBytes(this.currentCharset), text.getBytes(this.currentCharset).length, widthDots, this.qrErrorLevel);
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException) {
        barcode = null;
      }
    } else if (symbology == 201) {
      try {
        barcode = BarcodeBuilder.buildPdf417(text.getBytes(this.currentCharset), text.getBytes(this.currentCharset).length, this.pdfColumns, this.pdfRows, widthDots, height, this.pdfLevel);
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException) {
        barcode = null;
      }
    } else if ((symbology == 133) || (symbology == 134) || (symbology == 137)) {
      barcode = builder.buildTwoDimensional(text, symbology, toDots(this.databarModuleWidth), toDots(this.databarMaxWidth));
    }
    else {
      barcode = builder.buildBarcode(text, symbology, heightDots, widthDots, hriPosition, this.fontIndex);
    }
    // Page mode appends the barcode to pageModeData and returns without sending or timing; center
    // and right alignment are passed to the builder as -1.
    if (this.pageModeControl == 1) {
      ReceiptBuilder receiptBuilder = new ReceiptBuilder(this.context.source, this.port, this.strict);
      receiptBuilder.configure(this.mapMode, 1, this.symbologyList, this.context, this.currentCharset);
      receiptBuilder.setSettings(this);

      i4 = alignment;
      if ((alignment == -2) || (alignment == -3)) {
        i4 = -1;
      }
      byte[] arrayOfByte = receiptBuilder.buildPageModeBarcode(barcode, height, builder.getWidth(), i4, textPosition);
      this.pageModeData.add(arrayOfByte);
      return;
    }
    // With barcode rotation 257 or 258 the parameters and text are queued as an escape string
    // whose length field counts the trailing "e". Symbology 110, height 50, width 2, position -11
    // and "{B123" give a 21-character body and a length of 22. Alignment is not carried over into
    // this string.
    if ((this.barcodeRotation == 258) || (this.barcodeRotation == 257)) {
      String prefix = String.valueOf(String.format("s%dh%dw%da0t%dd", new Object[] { Integer.valueOf(symbology), Integer.valueOf(height), Integer.valueOf(width), Integer.valueOf(textPosition) }));
      String str4 = prefix + text;

      HashMap localHashMap1 = new HashMap();
      String str5 = String.valueOf(String.format("\u001b|%dR", new Object[] { Integer.valueOf(str4.length() + 1) }));
      localHashMap1.put("PrintData", str5 + str4 + "e");
      localHashMap1.put("RecLineSpacing", Integer.valueOf(this.lineSpacing));
      this.printData.add(localHashMap1);
      return;
    }
    // When both the rotation setting and barcode rotation are 1 or 259, a single rotation command
    // is used, 259 if either is 259. Otherwise a page area as wide as the paper and as tall as the
    // barcode is set up, each value split into low and high bytes, so 576 gives 64, 2.
    if (((this.rotationSetting == 1) || (this.rotationSetting == 259)) && (
      (this.barcodeRotation == 1) || (this.barcodeRotation == 259))) {
      i4 = 1;
      if ((this.rotationSetting == 259) || (this.barcodeRotation == 259))
        i4 = 259;
      localCommandBuffer.append(this.context.source.printRotation(i4));
    } else {
      localCommandBuffer.append(this.context.source.printRotation(1));
      localCommandBuffer.append(new byte[] { 27, 76 });

      localCommandBuffer.append(new byte[] { 24 });

      i4 = paperWidthDots % 256;
      int i6 = paperWidthDots / 256;
      int i7 = builder.getWidth();
      int i8 = i7 % 256;
      int i9 = i7 / 256;

      localCommandBuffer.append(new byte[] { 27, 87, 0, 0, 0, 0, (byte)i4, (byte)i6, (byte)i8, (byte)i9 });
      if (this.rotationSetting == 258)
      {
        localCommandBuffer.append(new byte[] { 27, 84, 1 });
      }
      if (this.rotationSetting == 257)
      {
        localCommandBuffer.append(new byte[] { 27, 84, 3 });
      }
      // A positive gap of barcode height minus base spacing minus 3 dots is fed first, so 80 and
      // 24 give 53. It is sent as one byte, so values above 255 wrap.
      int i10 = heightDots - baseSpacingDots - 3;
      if (i10 > 0) {
        localCommandBuffer.append(new byte[] { 27, 74, (byte)i10 });
      }
    }
    // With rotation setting 257 or 258 and text position -12, the char-width entry for the current
    // font plus the base spacing is fed first; with the defaults and font 0 that is 12 + 24 = 36.
    if (((this.rotationSetting == 257) || (this.rotationSetting == 258)) && (hriPosition % 48 == 1))
    {
      localCommandBuffer.append(new byte[] { 27, 74, (byte)(parseIntList(this.charWidthSpec)[this.fontIndex] + baseSpacingDots) });
    }
    localCommandBuffer.append(barcode);
    if ((this.rotationSetting == 257) || (this.rotationSetting == 258)) {
      if (hriPosition % 48 > 0)
      {
        localCommandBuffer.append(new byte[] { 27, 74, (byte)baseSpacingDots });
      }
      localCommandBuffer.append(new byte[] { 27, 74, 0 });
      localCommandBuffer.append(new byte[] { 27, 12 });

      localCommandBuffer.append(new byte[] { 27, 83 });
    }
    localCommandBuffer.append(this.context.source.alignLeft());
    localCommandBuffer.append(this.context.source.setLeftMargin(0));
    // Inside a transaction the bytes are queued and the time estimate grows; otherwise the
    // estimate is replaced and the bytes are sent at once.
    if (this.inTransaction) {
      addPrintTime(5, 1);
      this.transactionData.add(localCommandBuffer.toByteArray());
    }
    else
    {
      setPrintTime(5, 1);
      sendTo(this, localCommandBuffer.toByteArray(), false);
    }
  }

  /**
   * Keeps columns, rows and error level for printBarcode, which passes rowHeight to the builder
   * unconverted while moduleWidth is converted to dots.
   */
  public final void printPdf417(String data, int columns, int rows, int moduleWidth, int rowHeight, int errorLevel, int alignment) {
    try {
      this.pdfColumns = columns;
      this.pdfRows = rows;
      this.pdfLevel = errorLevel;
      try {
        printBarcode(data, 201, rowHeight, moduleWidth, alignment, -11); } catch (PosException localPosException) {
        throw localPosException;
      } catch (Exception localException) {
        throw new PosException(111, "The device can not perform the requested operation");
      }
    } catch (Throwable localThrowable) {
      throw rethrow(localThrowable);
    }
  }

  /**
   * Same steps as printBitmap, but the image is loaded from a path or URL.
   */
  public final void printBitmapFile(String fileName, int width, int alignment, int mode, boolean thresholdMode)
  {
    try {
      boolean raster = false;
      if (mode == 8) {
        if (!this.supportBMP) {
          throw new PosException(106);
        }
        raster = true;
      }
      try {
        GraphicImage image = createGraphic(fileName, width, alignment, thresholdMode, raster);
        printGraphic(image, mode);
      } catch (Exception localException) {
        if (localException instanceof PosException)
          throw (PosException)localException;
        throw new PosException(111, "The device can not perform the requested operation");
      }
    } catch (Throwable localThrowable) {
      throw rethrow(localThrowable);
    }
  }

  /**
   * Writes without dumping and without waiting for any reply.
   */
  protected final void transmit(byte[] data)
  {
    sendBytes(data, false, false);
  }

  /**
   * Same steps as printBitmap, but the image is decoded from bytes in memory.
   */
  public final void printBitmapData(byte[] data, int width, int alignment, int mode, boolean thresholdMode)
  {
    try {
      boolean raster = false;
      if (mode == 8) {
        if (!this.supportBMP) {
          throw new PosException(106);
        }
        raster = true;
      }
      try {
        GraphicImage image = createGraphic(data, width, alignment, thresholdMode, raster);
        printGraphic(image, mode);
      } catch (Exception localException) {
        if (localException instanceof PosException)
          throw (PosException)localException;
        throw new PosException(111, "The device can not perform the requested operation");
      }
    } catch (Throwable localThrowable) {
      throw rethrow(localThrowable);
    }
  }

  /**
   * Builds a raster-image command for modes other than 2 and 8. The image is turned end to end
   * when bitmapRotation is 259, or when followRotation is true and the text rotation is 259.
   * Alignment is handled as in the bit-image builder.
   */
  public final byte[] buildGraphicBytes(GraphicImage image, boolean followRotation) {
    try {
      CommandBuffer localCommandBuffer = new CommandBuffer();
      try {
        if (!this.atLineStart) {
          localCommandBuffer.append(this.context.source.printWithoutFeed());
          this.atLineStart = true;
        }
        localCommandBuffer.append(this.context.source.upsideDownOff());
        byte[] pixels = image.converter.getPixelData();
        int alignment = image.alignment;
        int yScale = this.context.getYScale();
        if ((this.bitmapRotation == 259) || ((followRotation) && (this.rotation == 259))) {
          pixels = reverseBits(shiftBits(pixels, image.width, image.bytesPerRow));
          if (alignment == -2) {
            localCommandBuffer.append(this.context.source.alignCenter());
          } else if (alignment == -1) {
            localCommandBuffer.append(this.context.source.alignRight());
          } else if (alignment == -3) {
            localCommandBuffer.append(this.context.source.alignLeft());
          } else {

            int k;
            if (alignment >= 0) {
              k = toDots(this.paperWidth) - image.width * yScale - alignment;
              if (k < 0)
                k = 0;
              localCommandBuffer.append(this.context.source.setLeftMargin(k));
            } else {
              throw new PosException(106, "Alignment is invalid or too long");
            }
          }
        } else {
          if (alignment == -2) {
            localCommandBuffer.append(this.context.source.alignCenter());
          } else if (alignment == -1) {
            localCommandBuffer.append(this.context.source.alignLeft());
          } else if (alignment == -3) {
            localCommandBuffer.append(this.context.source.alignRight());
          } else if (alignment >= 0) {
            localCommandBuffer.append(this.context.source.setLeftMargin(alignment));
          } else {
            throw new PosException(106, "Alignment is invalid or too long");
          }
        }
        localCommandBuffer.append(this.context.source.feedDots(0));

        localCommandBuffer.append(this.context.source.rasterImage(pixels, image.width, image.height));

        localCommandBuffer.append(this.context.source.alignLeft());
        localCommandBuffer.append(this.context.source.setLeftMargin(0));
      } catch (PosException localPosException) {
        throw localPosException;
      } catch (Exception localException) {
        throw new PosException(207, "The specifed file is either not a bitmap file, or it is an unsupported format.", 0);
      }
      return localCommandBuffer.toByteArray();
    } catch (Throwable localThrowable) {
      throw rethrow(localThrowable);
    }
  }

  public final int getMapMode() { return this.mapMode; }

  /**
   * Allowed only after open; any non-negative value in map-mode units is accepted with no upper
   * bound.
   */
  public final void setOffsetX(int position)
    throws PosException
  {
    if ((this.pageModeStation != 2) || 
      (position < 0)) {
      throw new PosException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
    }
    this.offsetX = position;
  }

  /**
   * Prints text one of three ways. In page mode it is built and appended to pageModeData. With
   * rotation 257 or 258 it is queued in printData behind a fixed three-byte prefix. Otherwise it
   * is built for the current rotation and queued or sent at once. Only the last path rejects an
   * empty string.
   */
  public final void printNormal(String data) {
    try {
      if (data == null) {
        throw new PosException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
      }
      this.firstText = true;
      if (this.pageModeControl == 1) {
        ReceiptBuilder receiptBuilder = new ReceiptBuilder(this.context.source, this.port, this.strict);
        receiptBuilder.configure(this.mapMode, 1, this.symbologyList, this.context, this.currentCharset);
        receiptBuilder.setSettings(this);
        byte[] arrayOfByte = receiptBuilder.buildPageModeText(data);
        this.pageModeData.add(arrayOfByte);
      } else if ((this.rotation == 258) || (this.rotation == 257)) {
        String str = new String(new byte[] { 27, 124, 78 }).concat(data);
        HashMap localHashMap1 = new HashMap();
        localHashMap1.put("PrintData", str);
        localHashMap1.put("RecLineSpacing", Integer.valueOf(this.lineSpacing));
        this.printData.add(localHashMap1);
      } else {
        if (data == null) {
          throw new PosException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
        }
        if (data.length() <= 0) {
          throw new PosException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
        }
        ReceiptBuilder receiptBuilder = new ReceiptBuilder(this.context.source, this.port, this.strict);
        
        int i = this.firstText ? this.rotation : 1;
        
        receiptBuilder.configure(this.mapMode, i, this.symbologyList, this.context, this.currentCharset);
        receiptBuilder.setSettings(this);
        byte[] arrayOfByte = receiptBuilder.buildText(data, this.atLineStart);

        // Inside a transaction the bytes are queued and their time added; outside, the estimate is
        // replaced and the bytes are sent.
        if ((this.inTransaction) && (this.firstText)) {
          this.firstText = false;
          this.transactionData.add(arrayOfByte);
          this.printTime += receiptBuilder.getPrintTime();
        } else {
          this.printTime = receiptBuilder.getPrintTime();
          sendTo(this, arrayOfByte, false);
        }
        // Records whether the text ended mid-line so the next bitmap knows whether to finish that
        // line first.
        this.atLineStart = receiptBuilder.isAtLineStart();
      }
    } catch (Throwable localThrowable) {
      throw rethrow(localThrowable);
    }
  }

  /**
   * Same as sendTo: dumps the bytes and waits for the reply.
   */
  protected final void send(byte[] data)
  {
    sendTo(null, data, false);
  }

  /**
   * Gives "width,height" in map-mode units, such as "576,936", after open; before open it is an
   * empty string.
   */
  public final String getPageModeArea() {
    String str = "";
    if (this.pageModeStation == 2)
      str = "" + this.pageModeArea[0] + "," + this.pageModeArea[1];
    return str;
  }

  /**
   * Accepts only directions 1 to 4, and only after open.
   */
  public final void setPrintDirection(int direction)
    throws PosException
  {
    boolean flag = false;
    if (this.pageModeStation == 2)
      switch (direction) {
      case 1:
      case 2:
      case 3:
      case 4:
        flag = true;
      }
    if (!flag)
      throw new PosException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
    this.direction = direction;
  }

  public final int getPageModeDescriptor()
  {
    return this.pageModeDescriptor;
  }

  public final void setVerticalPosition(int position)
    throws PosException
  {
    // Allowed only after open; any non-negative value in map-mode units is accepted.
    if ((this.pageModeStation != 2) || 
      (position < 0)) {
      throw new PosException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
    }this.verticalPosition = position;
  }

  public final int getOffsetX() {
    return this.offsetX;
  }

  /**
   * fontType indexes the comma lists directly; values past a list's length throw
   * ArrayIndexOutOfBoundsException. With the defaults, font type 1 gives font index 1, height 17,
   * char width 9 and density 0. Line spacing is raised to at least the new base spacing. charWidth
   * becomes computeCharWidth(9), which is 104.
   */
  public final synchronized void selectFont(int fontType)
  {
    int[] arrayOfInt1 = parseIntList(this.fontSpec);
    int[] fontHeights = parseIntList(this.fontHeightSpec);
    int[] charWidths = parseIntList(this.charWidthSpec);

    int[] fontIndexes = parseIntList(this.fontIndexSpec);
    int[] densities = parseIntList(this.densitySpec);
    this.fontIndex = fontIndexes[fontType];
    // Font heights are held in dots, so they convert from unit mode 1 into the current map mode.
    this.baseSpacing = convertTarget(1, this.mapMode, fontHeights[fontType]);
    if (this.baseSpacing > this.lineSpacing) {
      this.lineSpacing = this.baseSpacing;
    }
    this.densityValue = densities[fontType];

    int i = toTargetUnits(this.lineSpacing);
    int j = toDots(this.paperWidth);
    int k = toTargetUnits(this.baseSpacing);
    this.dotSize = dotPitch(i);
    this.charWidth = computeCharWidth(charWidths[fontType]);
    int m = fontHeights[0];
    measureDots(j, m, k, i);
  }

  public final String getPrintArea() {
    String str = "";
    if (this.pageModeStation == 2)
      str = "" + this.printArea[0] + "," + this.printArea[1] + "," + this.printArea[2] + "," + this.printArea[3];
    return str;
  }

  /**
   * Rejects zero or negative values. A value that converts to more than 255 dots is clamped to 255
   * dots, converted back into map units. A value below the font's base spacing is raised to it, so
   * 10 with a base of 24 gives 24.
   */
  public final synchronized void setLineSpacing(int spacing)
    throws PosException
  {
    if (spacing <= 0) {
      throw new PosException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
    }
    int i = toTargetUnits(spacing);
    if (i > 255) {
      spacing = convertTarget(1, this.mapMode, 255);
      this.lineSpacing = spacing;
    } else if (this.baseSpacing > spacing) {
      this.lineSpacing = this.baseSpacing;
    } else {
      this.lineSpacing = spacing;
    }
    i = toTargetUnits(this.lineSpacing);
    int j = toDots(this.paperWidth);
    int k = toTargetUnits(this.baseSpacing);

    int[] arrayOfInt = parseIntList(this.fontHeightSpec);
    this.dotSize = dotPitch(i);
    int m = arrayOfInt[0];
    measureDots(j, m, k, i);
  }

  public final int getPrintDirection()
  {
    return this.direction;
  }

  public final void cutPaper(int percentage)
    throws PosException
  {
    if (!this.canCut)
      throw new PosException(106, "The receipt printer does not have paper cutting ability");
    if (percentage == 0) percentage = 100;
    if ((percentage < 0) || (percentage > 100))
      throw new PosException(106, "The invalid percentage was specified");
    if ((this.rotation == 1) || ((this.rotation & 0x103) == 259)) {
      printNormal("\u001b|" + percentage + "P");
    }
  }

  public final int getPageModeStation() { return this.pageModeStation; }

  /**
   * Type 2 needs capability bit 0x2, type 8 is always allowed, and any other type gives 106.
   * Inside a transaction the bytes are queued; otherwise they are sent at once.
   */
  public final void feed(int type)
    throws PosException
  {
    byte[] arrayOfByte = null;
    switch (type) {
    case 2:
      if ((this.capabilities & 0x2) != 2)
        throw new PosException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
      arrayOfByte = new byte[] { 29, 12 };
      break;
    case 8:
      arrayOfByte = new byte[] { 12 };
      break;
    default:
      throw new PosException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
    }

    if (this.inTransaction) {
      this.transactionData.add(arrayOfByte);
      addPrintTime(10, 1);
    } else {
      sendTo(this, arrayOfByte, false);
    }
  }

  /**
   * Starts page-mode bookkeeping: station 2 enables the page-mode setters, the area defaults to
   * the paper width by pageModeHeight converted into map units, and the print area is cleared. The
   * descriptor is 0xA, or 0xF when nvBitmapMode is 0.
   */
  public final void open() {
    this.pageModeStation = 2;
    this.pageModeDescriptor = 0xA;
    this.verticalPosition = 0;
    this.offsetX = 0;
    this.direction = 1;
    this.pageModeArea[0] = this.paperWidth;
    this.pageModeArea[1] = convertSource(1, this.mapMode, this.pageModeHeight);
    this.printArea[0] = 0;
    this.printArea[1] = 0;
    this.printArea[2] = 0;
    this.printArea[3] = 0;
    if (this.nvBitmapMode == 0)
      this.pageModeDescriptor |= 5;
  }

  /**
   * Needs the printer enabled, open called and rotation 1. Asking for the current state does
   * nothing. 1 starts collecting into a fresh list, and 2 prints what has been collected while
   * collecting continues. 3 prints and then clears, and 4 clears without printing; both return to
   * idle. 4 while already idle throws, and any other value is ignored.
   */
  public final void pageModePrint(int control)
    throws PosException
  {
    if (!this.enabled)
      throw new PosException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
    if ((this.pageModeStation != 2) || (this.rotation != 1)) {
      throw new PosException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
    }
    int i = this.pageModeControl;
    if (control == i) return;
    if (control == 1) {
      this.pageModeControl = control;
      this.pageModeData = new Vector();
      return;
    }
    if (control == 2) {
      if (i != 1)
        throw new PosException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
      printPageModeData();
      return;
    }
    if (control == 3) {
      printPageModeData();
    } else if (control != 4) {
      return;
    }

    if (this.pageModeControl == 3) throw new PosException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");

    this.pageModeData.removeAllElements();
    this.pageModeControl = 3;
  }

  public final int getVerticalPosition()
  {
    return this.verticalPosition;
  }

  /**
   * 11 opens a transaction, and a second 11 keeps the data already queued. 12 sends every queued
   * chunk in one write, using the last recorded pacing, then closes the transaction and resets the
   * time estimate. 12 without an open transaction sends only whatever is queued. Any other value
   * gives 106.
   */
  public final void transactionPrint(int control) {
    try {
      if ((control != 11) && (control != 12))
      {
        throw new PosException(106); }
      try { if (control == 11) {
          if (!this.inTransaction) {
            this.inTransaction = true;
            this.transactionData = new Vector();
          }
        } else if (control == 12) {
          int i = this.transactionData.size();
          if (i > 0) {
            CommandBuffer localCommandBuffer = new CommandBuffer();
            for (int j = 0; j < i; j++)
              localCommandBuffer.append((byte[])this.transactionData.elementAt(j));
            sendTo(this, localCommandBuffer.toByteArray(), this.transactionPaced);
          }
          this.inTransaction = false;
          this.transactionPaced = false;
          this.transactionData.removeAllElements();
          this.printTime = 0L;
        } } catch (Exception localException) {
        if (localException instanceof PosException)
          throw (PosException)localException;
        throw new PosException(111, "The device can not perform the requested operation");
      }
    } catch (Throwable localThrowable) {
      throw rethrow(localThrowable);
    }
  }

  public final int getLineSpacing()
  {
    return this.lineSpacing;
  }

  /**
   * The low 12 bits choose rotation 1, 257, 258 or 259; 258 needs canRotateLeft90 and 257 needs
   * supportESCV. Bit 0x1000 also applies it to barcodes and bit 0x2000 to bitmaps, so control
   * 0x2102 sets rotation 258 for text and bitmaps and leaves barcodes at 1.
   */
  public final void setRotation(int control)
    throws PosException
  {
    int previousRotation = this.rotation;
    int barcodeRotation = 1;
    int bitmapRotation = 1;

    int rotation = control & 0xFFF;
    switch (rotation) {
    case 1:
      break;
    case 258:
      if (!this.canRotateLeft90)
        throw new PosException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
      break;
    case 257:
      if (!this.supportESCV)
        throw new PosException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
      break;
    case 259:
      break;
    default:
      throw new PosException(106, "Invalid value specified for rotation");
    }

    if ((control & 0x1000) != 0) barcodeRotation = rotation;
    if ((control & 0x2000) != 0) bitmapRotation = rotation;
    // Moving to 1 or 259 from another rotation with a line still open marks the output dirty and
    // treats it as ended.
    if (((rotation == 1) || (rotation == 259)) && 
      (rotation != previousRotation) && 
      (!this.atLineStart)) {
      this.dirty = true;
      this.atLineStart = true;
    }

    // Queued rotated output is rendered before the change. this.rotation still holds the old value
    // here because the new one is assigned at the end, and the temporary bitmap counter restarts
    // at 900 afterwards.
    if (this.printData.size() > 0) {
      ReceiptBuilder receiptBuilder = new ReceiptBuilder(this.context.source, this.port, this.strict);

      receiptBuilder.configure(this.mapMode, this.rotation, this.symbologyList, this.context, this.currentCharset);
      receiptBuilder.setSettings(this);
      byte[] arrayOfByte = receiptBuilder.buildTextBatch(this.printData, previousRotation);

      if (this.inTransaction) {
        this.transactionData.add(arrayOfByte);
      } else {
        sendTo(this, arrayOfByte, false);
      }

      this.printData.clear();
      this.printData = new ArrayList();
      this.context.nextTempBitmapNumber = 900;
    }

    this.rotation = rotation;
    this.barcodeRotation = barcodeRotation;
    this.bitmapRotation = bitmapRotation;
  }

  public final int getPrintWidth()
  {
    return this.paperWidth;
  }

  /**
   * Converts a vertical value from the current map mode to unit mode 1.
   */
  protected final int toTargetUnits(int value)
  {
    return this.context.convertVertical(this.mapMode, 1, value);
  }

  /**
   * Integer division happens before rounding, so 936 / 12 gives 78 and any remainder is dropped;
   * it returns 0 when neither rotation 258 nor 257 is supported.
   */
  public final int computeCharWidth(int paramInt)
  {
    if ((!this.canRotateLeft90) && (!this.supportESCV)) return 0;
    return Math.round(this.pageModeHeight / paramInt);
  }

  /**
   * Drops all three queues, restores every rotation to 1, then clears the printer's buffer and
   * discards pending replies. The status command is sent only when that first write succeeds, and
   * a null clear command counts as success; write failures are ignored. commands must be set
   * before this runs.
   */
  public final void reset() {
    this.printTime = 0L;
    if ((this.pageModeControl != 3) || (this.pageModeData.size() > 0)) {
      this.pageModeControl = 3;
      this.pageModeData.removeAllElements();
    }
    if ((this.inTransaction) || (this.transactionData.size() > 0)) {
      this.inTransaction = false;
      this.transactionPaced = false;
      this.transactionData.removeAllElements();
    }
    if ((this.rotation != 1) || (this.printData.size() > 0)) {
      this.bitmapRotation = (this.barcodeRotation = this.rotation = 1);
      this.printData.clear();
      this.printData = new ArrayList();
    }
    boolean flag = false;
    try {
      byte[] arrayOfByte = this.commands.clearBuffer();
      if (arrayOfByte != null) {
        this.port.write(arrayOfByte);
        discardReplies();
      }
      flag = true;
    }
    catch (PrinterIOException localPrinterIOException1) {
    }
    if (flag) {
      byte[] arrayOfByte = this.commands.enableAutoStatusBack();
      try {
        this.port.write(arrayOfByte); } catch (PrinterIOException localPrinterIOException2) {
      }
    }
  }

  /**
   * Adds, without sending, the current print area as a page-mode command to pageModeData. Each
   * value is converted to dots and split into low and high bytes, so 300 gives 44, 1, and values
   * above 65535 are truncated.
   */
  public final void clearPrintArea() throws PosException {
    if (this.pageModeStation != 2) {
      throw new PosException(106, "An attempt was made to perform an illegal or unsupported operation with the Device, or an invalid parameter value is used.");
    }
    CommandBuffer localCommandBuffer = new CommandBuffer();
    int i = toDots(this.printArea[0]);
    int j = toTargetUnits(this.printArea[1]);
    int k = toDots(this.printArea[2]);
    int l = toTargetUnits(this.printArea[3]);
    localCommandBuffer.append(new byte[] { 27, 87, (byte)(i % 256), (byte)(i / 256), (byte)(j % 256), (byte)(j / 256), (byte)(k % 256), (byte)(k / 256), (byte)(l % 256), (byte)(l / 256) });

    localCommandBuffer.append(new byte[] { 24 });
    this.pageModeData.add(localCommandBuffer.toByteArray());
  }

  /**
   * Restores map mode 1, rotation setting 1, zero spacings and the default symbology list that
   * printBarcode checks requests against.
   */
  protected final void resetState() {
    this.mapMode = 1;
    this.rotationSetting = 1;
    this.baseSpacing = 0;
    this.lineSpacing = 0;
    this.symbologyList = new String(new char[] { 101, ',', 102, ',', 103, ',', 104, ',', 106, ',', 107, ',', 108, ',', 109, ',', 110, ',', 131, ',', 132, ',', 133, ',', 134, ',', 135, ',', 136, ',', 137, ',', 201, ',', 204 });
  }

  /**
   * Can be called again after closing, since a null port returns at once. Errors from closing are
   * ignored and the port is dropped whatever happens; the result is 0 in every case.
   */
  public final int close() {
    if (this.port == null) return 0;
    try
    {
      if (this.port.isOpen()) {
        this.port.close();
      }
    } catch (Exception localException) {
    }
    this.port = null;
    return 0;
  }

  // Rethrows a checked exception from a method that does not declare it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased at run time, so the throwable leaves unchanged; callers write "throw
    // rethrow(t)" so the compiler sees that the method does not return normally.
    throw (T)thrown;
  }
}
