/*
 * Holds process-wide static helpers and flags; the only real logic is a cached CPU core count read
 * from sysfs. getCpuCount lists /sys/devices/system/cpu/ once, counts entries named cpu followed
 * by digits, raises the result to at least 1 and keeps it in static fields for later calls. gcTask
 * is a shared Runnable that requests garbage collection, and the other static fields are plain
 * mutable state with no logic here.
 */
package com.elrinix.library.utils;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.regex.Pattern;

public class SystemUtil
{

    public static Runnable gcTask = new GcRunnable();

    /**
     * Set after the first getCpuCount call even when the listing fails, so the directory is never
     * read again.
     */
    public static boolean cpuCountCached = false;
    public static int cpuCount = 1;
    public static final byte APP_STATE_ERROR = -1;
    public static final byte APP_STATE_UNACTIVE = 0;
    public static final byte APP_STATE_FG = 1;
    public static final byte APP_STATE_BG = 2;

    public static int getCpuCount ()
    {
        if (cpuCountCached)
        {
            return cpuCount;
        }
        try
        {
            class CpuDirFilter implements FileFilter
            {
                @Override
                public boolean accept (File pathname)
                {
                    // Filter to only count cores.
                    try
                    {
                        // Pattern.matches needs the whole name to match, so cpu0 and cpu12 count
                        // while cpufreq and cpuidle do not.
                        if (Pattern.matches("cpu[0-9]+", pathname.getName()))
                            return true;
                    }
                    catch (Throwable t)
                    {
                        t.printStackTrace();

                    }

                    return false;
                }
            }

            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuDirFilter());
            // listFiles returns null when the directory is missing or unreadable, and cpuCount
            // then keeps its prior value, 1 on a first call. Example: cpu0 to cpu7 present gives
            // 8.
            if (files != null)
                cpuCount = files.length;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }

        // Check if there are at least one cores.
        if (cpuCount < 1)
            cpuCount = 1;

        cpuCountCached = true;
        return cpuCount;
    }

    public static class GcRunnable implements Runnable
    {
        @Override
        public void run ()
        {
            // System.gc only requests a collection; the VM may ignore it.
            System.gc();
        }
    }

    public static boolean verbose = false;
    public static boolean enabled = true;
    public static boolean paused = false;
    public static boolean statsEnabled = true;

    public static HashMap<String, SimpleDateFormat> dateFormatCache = new HashMap<>();

    public static String cachedValue = null;
    public static boolean initialized = false;

    public static int counter = 0;

    public enum ButtonOrder
    {LEFT_TO_RIGHT, RIGHT_TO_LEFT}
}
