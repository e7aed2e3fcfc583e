// Stands in for a Bluetooth receipt printer, which these machines lack: a Citizen ESC/POS printer or a DPP
// printer on the serial port profile. Switched on, discovery finds it and it accepts RFCOMM links (see
// BluetoothRadio). It takes the bytes the app sends through a receive buffer of its size, answers the ESC/POS
// status queries (process ID response GS ( H, DLE EOT, automatic status back after GS a) from its paper and
// cover state, and decodes what it is sent into the printout: text lines, raster images with their size,
// paper feeds and cuts. With dropAfter set it drops the link once it has taken that many bytes.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class BluetoothPrinter {
    public final String address;
    public final String name;
    public volatile boolean coverOpen;
    public volatile boolean paperOut;
    public int receiveBuffer = 1024;
    public int dropAfter = -1;
    /** What the printer has put on paper, in order: Line, Image, Feed and Cut items. */
    public final List<Object> printout = Collections.synchronizedList(new ArrayList<>());
    private volatile int linksEnded;

    public BluetoothPrinter(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public BluetoothPrinter switchOn() {
        BluetoothRadio.inRange.put(address, this);
        return this;
    }

    /** Links that have ended, closed by the app or dropped by the printer. */
    public int linksEnded() {
        return linksEnded;
    }

    public <T> List<T> items(Class<T> type) {
        List<T> found = new ArrayList<>();
        synchronized (printout) {
            for (Object item : printout) if (type.isInstance(item)) found.add(type.cast(item));
        }
        return found;
    }

    void accept(BluetoothSocket socket) throws IOException {
        PipedInputStream received = new PipedInputStream(receiveBuffer);
        shadowOf(socket).setOutputStream(new PipedOutputStream(received));
        OutputStream replies = shadowOf(socket).getInputStreamFeeder();
        Thread link = new Thread(() -> serve(socket, received, replies), "printer " + address);
        link.setDaemon(true);
        link.start();
    }

    private void serve(BluetoothSocket socket, InputStream received, OutputStream replies) {
        Decoder decoder = new Decoder(replies);
        byte[] chunk = new byte[256];
        int taken = 0;
        try {
            for (long end = System.currentTimeMillis() + 30000; !socket.isConnected() && System.currentTimeMillis() < end; ) Thread.sleep(5);
            while (socket.isConnected() || received.available() > 0) {
                int wanted = Math.min(received.available(), dropAfter < 0 ? chunk.length : Math.min(chunk.length, dropAfter - taken));
                if (wanted <= 0) {
                    if (dropAfter >= 0 && taken >= dropAfter) break;
                    Thread.sleep(2);
                    continue;
                }
                int n = received.read(chunk, 0, wanted);
                taken += n;
                decoder.take(chunk, n);
            }
            received.close();
            replies.close();
        } catch (IOException | InterruptedException e) {
            // the link is gone
        }
        decoder.endLine(false);
        linksEnded++;
    }

    /** Decodes ESC/POS; keeps a command that has not fully arrived until the rest comes. */
    private final class Decoder {
        private final OutputStream replies;
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        private final ByteArrayOutputStream text = new ByteArrayOutputStream();
        private int lineSpacing = 30;

        Decoder(OutputStream replies) {
            this.replies = replies;
        }

        void take(byte[] data, int n) {
            pending.write(data, 0, n);
            byte[] b = pending.toByteArray();
            int p = 0;
            for (int len; p < b.length && (len = command(b, p)) > 0; p += len) ;
            pending.reset();
            pending.write(b, p, b.length - p);
        }

        // Runs the command at p and returns its length, or 0 while it has not fully arrived.
        private int command(byte[] b, int p) {
            int c = b[p] & 0xff;
            if (c == 0x0a) {
                endLine(true);
                return 1;
            }
            if (c != 0x1b && c != 0x1d && c != 0x1c && c != 0x10) {
                if (c != 0x0d) text.write(c);
                return 1;
            }
            int len = length(b, p);
            if (len <= 0 || p + len > b.length) return 0;
            int f = b[p + 1] & 0xff, n = len > 2 ? b[p + 2] & 0xff : 0;
            String cmd = "" + (char) c + (char) f;
            if (cmd.equals("\u001bJ") || cmd.equals("\u001bd")) {
                endLine(false);
                if (n > 0) printout.add(new Feed(f == 'J' ? n : n * lineSpacing));
            } else if (cmd.equals("\u001b3")) {
                lineSpacing = n;
            } else if (cmd.equals("\u001b2") || cmd.equals("\u001b@")) {
                lineSpacing = 30;
            } else if (cmd.equals("\u001bi") || cmd.equals("\u001bm")) {
                endLine(false);
                printout.add(new Cut(true));
            } else if (cmd.equals("\u001dV")) {
                endLine(false);
                if (len == 4 && (b[p + 3] & 0xff) > 0) printout.add(new Feed(b[p + 3] & 0xff));
                printout.add(new Cut(n == 1 || n == 49 || n == 66 || n == 98 || n == 104));
            } else if (cmd.equals("\u001dv")) {
                endLine(false);
                int bytesPerRow = word(b, p + 4), rows = word(b, p + 6), ink = 0;
                for (int i = p + 8; i < p + len; i++) ink += Integer.bitCount(b[i] & 0xff);
                printout.add(new Image(bytesPerRow * 8, rows, ink));
            } else if (cmd.equals("\u001d(") && b[p + 2] == 'H' && len == 11 && b[p + 5] == 48) {
                reply(0x37, 0x22, b[p + 7], b[p + 8], b[p + 9], b[p + 10], 0);
            } else if (cmd.equals("\u0010\u0004")) {
                reply(0x12 | (n == 2 && coverOpen ? 0x04 : 0) | (n == 2 && paperOut ? 0x20 : 0) | (n == 4 && paperOut ? 0x6c : 0));
            } else if (cmd.equals("\u001da") && n != 0) {
                reply(0x10 | (coverOpen ? 0x20 : 0), 0, paperOut ? 0x0c : 0, 0);
            }
            return len;
        }

        // Length of the command at p, or 0 while too little has arrived to tell.
        private int length(byte[] b, int p) {
            if (b.length - p >= 2 && noArgument(b[p], b[p + 1])) return 2;
            if (b.length - p < 3) return 0;
            char c = (char) b[p], f = (char) (b[p + 1] & 0xff);
            int n = b[p + 2] & 0xff;
            switch (c) {
                case 0x1b:
                    if ("!-3=EGJMRTVadt{ U%?".indexOf(f) >= 0) return 3;
                    if ("$\\c".indexOf(f) >= 0) return 4;
                    if (f == 'p') return 5;
                    if (f == 'W') return 10;
                    if (f == '*') return b.length - p < 5 ? 0 : 5 + word(b, p + 3) * (n <= 1 ? 1 : 3);
                    break;
                case 0x1d:
                    if ("!BHIabfhrwET/".indexOf(f) >= 0) return 3;
                    if ("LPW\\$".indexOf(f) >= 0) return 4;
                    if (f == '(') return b.length - p < 5 ? 0 : 5 + word(b, p + 3);
                    if (f == 'V') return n == 0 || n == 1 || n == 48 || n == 49 ? 3 : 4;
                    if (f == 'v') return b.length - p < 8 ? 0 : 8 + word(b, p + 4) * word(b, p + 6);
                    break;
                case 0x1c:
                    if ("-C!W".indexOf(f) >= 0) return 3;
                    if ("pS".indexOf(f) >= 0) return 4;
                    if (f == '(') return b.length - p < 5 ? 0 : 5 + word(b, p + 3);
                    break;
                case 0x10:
                    if (f == 4 || f == 5) return 3;
                    if (f == 0x14) return n == 7 ? 4 : n == 8 ? 10 : 5;
                    break;
            }
            throw new IllegalStateException("unknown command " + Arrays.toString(Arrays.copyOfRange(b, p, p + 3)));
        }

        private boolean noArgument(byte c, byte f) {
            return (c == 0x1b && "@2<LSim".indexOf(f) >= 0) || (c == 0x1c && (f == '&' || f == '.'));
        }

        private int word(byte[] b, int i) {
            return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8;
        }

        // A line feed prints the text gathered so far, or feeds one line when there is none.
        void endLine(boolean lineFeed) {
            if (text.size() > 0) {
                printout.add(new Line(new String(text.toByteArray(), Charset.forName("IBM437"))));
            } else if (lineFeed) {
                printout.add(new Feed(lineSpacing));
            }
            text.reset();
        }

        private void reply(int... bytes) {
            try {
                for (int x : bytes) replies.write(x);
                replies.flush();
            } catch (IOException e) {
                // nobody reads any more
            }
        }
    }

    public static final class Line {
        public final String text;

        Line(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "Line " + text;
        }
    }

    public static final class Image {
        public final int width;
        public final int height;
        public final int ink;

        Image(int width, int height, int ink) {
            this.width = width;
            this.height = height;
            this.ink = ink;
        }

        @Override
        public String toString() {
            return "Image " + width + "x" + height + " ink " + ink;
        }
    }

    public static final class Feed {
        public final int dots;

        Feed(int dots) {
            this.dots = dots;
        }

        @Override
        public String toString() {
            return "Feed " + dots;
        }
    }

    public static final class Cut {
        public final boolean partial;

        Cut(boolean partial) {
            this.partial = partial;
        }

        @Override
        public String toString() {
            return partial ? "Cut partial" : "Cut";
        }
    }
}
