// Stand-in for Tencent Mars xlog (com.tencent.mars:mars-xlog): the file appender. appenderOpen
// names a log folder and a file prefix; lines at or above the level are written as plain text to
// <logDir>/<prefix>_<yyyyMMdd>.xlog (no compression or encryption), buffered until a flush in
// async mode, straight through in sync mode.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {

    public static final int LEVEL_ALL = 0;
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    public static final int LEVEL_NONE = 6;

    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static final String[] LEVEL_NAMES = {"V", "D", "I", "W", "E", "F"};

    private static final Object lock = new Object();
    private static int level = LEVEL_INFO;
    private static int mode = AppednerModeAsync;
    private static String logDir;
    private static String namePrefix = "";
    private static boolean consoleLogOpen;
    private static String openDay;
    private static Writer writer;

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String nameprefix, int cacheDays, String pubkey) {
        synchronized (lock) {
            closeWriter();
            Xlog.level = level;
            Xlog.mode = mode;
            Xlog.logDir = logDir;
            Xlog.namePrefix = nameprefix == null ? "" : nameprefix;
        }
    }

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String nameprefix, int cacheDays) {
        appenderOpen(level, mode, cacheDir, logDir, nameprefix, cacheDays, "");
    }

    public static void setLogLevel(int logLevel) {
        synchronized (lock) {
            level = logLevel;
        }
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        consoleLogOpen = isOpen;
    }

    public int getLogLevel() {
        return level;
    }

    @Override
    public void write(int lvl, String tag, String msg) {
        if (consoleLogOpen) {
            android.util.Log.println(Math.max(android.util.Log.VERBOSE, Math.min(android.util.Log.ASSERT, lvl + 2)),
                    tag == null ? "" : tag, msg == null ? "null" : msg);
        }
        synchronized (lock) {
            if (lvl < level || logDir == null) return;
            Date now = new Date();
            try {
                Writer w = writerFor(new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
                w.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                        + " [" + LEVEL_NAMES[Math.max(0, Math.min(LEVEL_NAMES.length - 1, lvl))] + "]["
                        + tag + "][" + android.os.Process.myPid() + ", " + Thread.currentThread().getId() + "] "
                        + msg + "\n");
                if (mode == AppednerModeSync) w.flush();
            } catch (IOException e) {
                closeWriter();
            }
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        synchronized (lock) {
            if (writer == null) return;
            try {
                writer.flush();
            } catch (IOException e) {
                closeWriter();
            }
        }
    }

    @Override
    public void appenderClose() {
        synchronized (lock) {
            closeWriter();
        }
    }

    private static Writer writerFor(String day) throws IOException {
        if (writer != null && day.equals(openDay)) return writer;
        closeWriter();
        File dir = new File(logDir);
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File file = new File(dir, namePrefix + "_" + day + ".xlog");
        writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
        openDay = day;
        return writer;
    }

    private static void closeWriter() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
                // already gone
            }
        }
        writer = null;
        openDay = null;
    }
}
