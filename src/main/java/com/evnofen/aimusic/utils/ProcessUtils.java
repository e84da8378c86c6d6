/*
 * Works out the current process name and compares it with the package name to tell the main
 * process apart. The name is cached in a static field once found. It comes either from matching
 * this pid in the ActivityManager's running-process list or from reading /proc/<pid>/cmdline. On
 * API 28 and later the framework's own value is the fallback.
 */
package com.evnofen.aimusic.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class ProcessUtils {

    public static String processName;

    /**
     * True only for an exact match, so a process named pkg:remote is not the main process of
     * package pkg.
     */
    public static boolean isMainProcess(Context context, boolean fromAms) {
        if (context.getPackageName().equals(getProcessName(context, fromAms))) {
            return true;
        }
        return false;
    }

    public static String getProcessName(Context context, boolean fromAms) {
        // A null or empty cache counts as unset, so a lookup that found nothing is retried on the
        // next call.
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        int pid = android.os.Process.myPid();

        if (fromAms) {
            String processName = "";
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            // No list gives an empty name that is not cached.
            if (processes == null || processes.size() == 0) {
                return "";
            }

            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    processName = process.processName;
                }
            }
            ProcessUtils.processName = processName;
        } else {
            processName = readProcCmdline(pid);
            // Where the host has no /proc entry for this pid, the name the framework holds for
            // this process (API 28+) is used.
            if (TextUtils.isEmpty(processName) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            }
        }
        return processName;
    }

    public static String readProcCmdline(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // cmdline holds NUL-separated arguments; trim removes trailing NULs because it strips
            // every character up to U+0020.
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }

            return processName;
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
