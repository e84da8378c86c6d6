/*
 * Static logger. Messages go to Logcat at debug level only while enabled, and to the registered
 * callback whenever one is set. A Throwable is logged as its stack trace under the tag "SEPB".
 */
package com.telneria.apm.log;

import android.util.Log;

public class SEPBLog {
    private static boolean enabled = false;
    private static LogCallback logCallback;

    public static void setEnabled(boolean enabled) {
        SEPBLog.enabled = enabled;
    }

    public static void setLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
        if (logCallback != null) {
            logCallback.onLog(tag, msg);
        }
    }

    public static void log(Throwable e) {
        log("SEPB", Log.getStackTraceString(e));
    }
}
