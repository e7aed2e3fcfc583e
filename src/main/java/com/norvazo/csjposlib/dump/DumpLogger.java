/*
 * Appends one timestamped line per call, holding the method name and its arguments, to the tag's
 * log file. configure must come first: until it is called with a nonzero mode and a directory,
 * every log call returns at once. For example, logGet("Status", "0") writes the time followed by
 * getStatus [0].
 */
package com.norvazo.csjposlib.dump;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

// Writes API calls and results to <directory>/<tag>.log once enabled with configure(); the file restarts past the size limit.
public final class DumpLogger {
    public boolean enabled = false;
    private final String tag;
    private File file;
    private int limit;

    public DumpLogger(String tag) {
        this.tag = tag;
    }

    public void configure(int mode, String directory, int limit) {
        this.enabled = mode != 0 && directory != null;
        this.file = enabled ? new File(directory, tag + ".log") : null;
        this.limit = limit;
    }

    public void logGet(String property, String value) {
        log("get" + property, value);
    }

    public void log(String method, Object... args) {
        if (!enabled) return;
        // A limit of 0 or less means no limit; once the file passes the limit it is deleted, so
        // this line starts a new file.
        if (limit > 0 && file.length() > limit) file.delete();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + method + " " + Arrays.deepToString(args) + "\r\n");
        } catch (IOException e) {
            // A failed write turns logging off until configure is called again.
            enabled = false;
        }
    }
}
