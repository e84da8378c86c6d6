package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the Mars xlog library's Log (native, not served here): appenderOpen opens the day's
 * file "<logDir>/<prefix>_yyyyMMdd.xlog" and each line is written to it as plain text (the real
 * library compresses and encrypts it); appenderFlush flushes it. Lines also go to logcat when the
 * console log is open.
 */
public class Log {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    public static final int LEVEL_NONE = 6;

    private static final String[] LEVEL_NAMES = {"V", "D", "I", "W", "E", "F"};

    private static int level = LEVEL_VERBOSE;
    private static boolean consoleOpen = true;
    private static String logDir;
    private static String namePrefix;
    private static String openDay;
    private static Writer writer;

    public static synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir,
                                                 String namePrefix, int cacheDays) {
        Log.level = level;
        Log.logDir = logDir;
        Log.namePrefix = namePrefix;
        new File(logDir).mkdirs();
        openDay = null;
        closeWriter();
    }

    public static synchronized void appenderClose() {
        closeWriter();
        logDir = null;
    }

    public static synchronized void appenderFlush() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException ignored) {
            }
        }
    }

    public static void appenderFlush(boolean isSync) {
        appenderFlush();
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        consoleOpen = isOpen;
    }

    public static void setLevel(int level, boolean jni) {
        Log.level = level;
    }

    public static int getLogLevel() {
        return level;
    }

    public static void v(String tag, String msg) {
        write(LEVEL_VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(LEVEL_DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(LEVEL_INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(LEVEL_WARNING, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(LEVEL_ERROR, tag, msg);
    }

    public static void f(String tag, String msg) {
        write(LEVEL_FATAL, tag, msg);
    }

    private static void write(int lvl, String tag, String msg) {
        if (lvl < level) {
            return;
        }
        if (consoleOpen) {
            android.util.Log.println(android.util.Log.VERBOSE + Math.min(lvl, 5), String.valueOf(tag), String.valueOf(msg));
        }
        synchronized (Log.class) {
            if (logDir == null) {
                return;
            }
            Date now = new Date();
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
            try {
                if (writer == null || !day.equals(openDay)) {
                    closeWriter();
                    writer = new FileWriter(new File(logDir, namePrefix + "_" + day + ".xlog"), true);
                    openDay = day;
                }
                writer.write("[" + LEVEL_NAMES[lvl] + "][" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                        + "][" + tag + "] " + msg + "\n");
            } catch (IOException ignored) {
            }
        }
    }

    private static void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }
}
