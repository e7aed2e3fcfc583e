/*
 * Sends app log messages to Android's Log by type: errors at error level, track and user events at
 * info level with the type in brackets, such as "[track] msg", and everything else at debug level.
 */
package com.pelvelia.syncplus;

import android.util.Log;

public class Logger {
    public enum eLogType {
        info, user_event, track, error
    }

    public static void append(eLogType type, String tag, String msg) {
        switch (type) {
            case error:
                Log.e(tag, msg);
                break;
            case track:
            case user_event:
                Log.i(tag, "[" + type + "] " + msg);
                break;
            default:
                Log.d(tag, msg);
                break;
        }
    }
}
