/*
 * Keeps process-wide state in static fields: the Application context, live activities, the top and
 * resumed activity, a foreground tracker, the back-press exit flag and the startup start time.
 * init must run first, because getPackageManager, getPackageName and getResources dereference
 * context and throw NullPointerException while it is null. registerLifecycle must run before
 * isAppForeground or addCallback; until then those calls return false or do nothing. The activity
 * tracking calls fill the activity tables that finishAllActivities later walks. The back-press
 * exit and finishAndExit both end in finishAllActivities and System.exit.
 */
package com.evnofen.aimusic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.SparseArray;

import com.evnofen.aimusic.apm.ApmEventNames;
import com.evnofen.aimusic.apm.ApmReporter;
import com.evnofen.aimusic.base.AppForegroundTracker;
import com.evnofen.aimusic.base.ToastHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import context.AppContext;
import threading.MainThreadRunner;
import app.tracking.LogServer;
import app.util.CollectionUtils;

public class AppManager {
    /**
     * A WeakReference does not keep the activity alive, so getTopActivity returns null once the
     * activity is garbage collected or if nothing was set.
     */
    public static WeakReference<Activity> topActivityRef;
    /**
     * Keyed by Activity.hashCode(); a put with a key already present replaces the earlier
     * reference.
     */
    public static SparseArray<WeakReference<Activity>> activityRefs = new SparseArray<>();
    public static Context context;
    public static AppForegroundTracker lifecycleTracker;
    public static Activity resumedActivity;
    /**
     * Holds strong references, unlike activityRefs; copy-on-write lets another thread iterate the
     * list while entries are added or removed.
     */
    public static CopyOnWriteArrayList<Activity> activities = new CopyOnWriteArrayList<>();
    public static boolean exitPending = false;
    public static Runnable resetExitPending = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            AppManager.setExitPending(false);
        }
    };
    /**
     * Zero means no startup report is pending; reportAppStartCost resets it to zero after its
     * first call.
     */
    public static long launchTime = 0;

    public static void setExitPending(boolean b) {
        exitPending = b;
    }

    // First press shows a hint, a second press within 2 seconds exits the app
    public static void exitOnBackPress() {
        if (!exitPending) {
            ToastHelper.INSTANCE.showMessage(AppContext.getContext().getResources().getString(R.string.homepage_finish_ensure_toast));
            exitPending = true;
            // After 2000 ms, resetExitPending clears the flag, so a press after that window shows
            // the hint again instead of exiting.
            MainThreadRunner.postDelayed(2, resetExitPending, 2000L);
            return;
        }
        // Reached only while the flag is still set, so it finishes all activities and exits the
        // process with status 0.
        finishAndExit(true);
    }

    public static void exitProcess(int status) {
        // Any nonzero status is collapsed to 1; for example, exitProcess(3) exits with 1.
        if (status == 0) {
            System.exit(0);
        } else {
            System.exit(1);
        }
    }

    public static void finishAllActivities() {
        // The strong list is cleared first; finish calls then go through the weak table, which
        // skips activities already collected.
        activities.clear();
        CollectionUtils.forEachValue(activityRefs, new CollectionUtils.ItemConsumer<WeakReference<Activity>>() {
            @Override // app.util.CollectionUtils.ItemConsumer
            public void accept(WeakReference<Activity> weakReference) {
                Activity activity = weakReference.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    public static Context get() {
        return getContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Activity getTopActivity() {
        WeakReference<Activity> weakReference = topActivityRef;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    public static PackageManager getPackageManager() {
        return context.getPackageManager();
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static Activity getResumedActivity() {
        return resumedActivity;
    }

    /**
     * A null application is ignored and leaves any earlier context and launchTime unchanged.
     */
    public static void init(Application application) {
        if (application == null) {
            return;
        }
        context = application;
        // uptimeMillis excludes deep sleep, so timestamps passed to reportAppStartCost must come
        // from the same clock to be comparable.
        launchTime = SystemClock.uptimeMillis();
    }

    public static void registerLifecycle(Application application) {
        // Each call makes and registers a new tracker; later calls to isAppForeground and
        // addCallback use only the newest one.
        AppForegroundTracker appForegroundTracker = new AppForegroundTracker();
        lifecycleTracker = appForegroundTracker;
        application.registerActivityLifecycleCallbacks(appForegroundTracker);
    }

    public static boolean isAppForeground() {
        AppForegroundTracker appForegroundTracker = lifecycleTracker;
        if (appForegroundTracker != null) {
            return appForegroundTracker.isForeground();
        }
        return false;
    }

    public static void trackActivityCreated(Activity activity) {
        activityRefs.put(activity.hashCode(), new WeakReference<>(activity));
        activities.add(activity);
    }

    public static void trackActivityDestroyed(Activity activity) {
        activityRefs.remove(activity.hashCode());
        CopyOnWriteArrayList<Activity> copyOnWriteArrayList = activities;
        // contains and remove are separate calls; removing an activity that is not in the list
        // simply leaves the list unchanged.
        if (copyOnWriteArrayList.contains(activity)) {
            copyOnWriteArrayList.remove(activity);
        }
    }

    public static void trackActivityResumed(Activity activity) {
        // The resumed activity also becomes the top activity, held weakly there but strongly in
        // resumedActivity.
        resumedActivity = activity;
        setTopActivity(activity);
    }

    public static void addCallback(AppForegroundTracker.LifecycleListener lifecycleListener) {
        AppForegroundTracker appForegroundTracker = lifecycleTracker;
        if (appForegroundTracker != null) {
            appForegroundTracker.addListener(lifecycleListener);
        }
    }

    public static void setTopActivity(Activity activity) {
        topActivityRef = new WeakReference<>(activity);
    }

    // Reports the time from init() to the first page being shown; only the first call counts
    public static void reportAppStartCost(long timestamp, String page) {
        try {
            // Example: launchTime 1000 and timestamp 3500 give a cost_time of "2000" (capped) and
            // a real_time of "2500", and the report goes to both LogServer and ApmReporter.
            if (launchTime > 0 && timestamp > launchTime) {
                long realCostTime = getRealCostTime(timestamp);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("cost_time", String.valueOf(realCostTime));
                hashMap.put("PAGE", page);
                hashMap.put("real_time", String.valueOf(timestamp - launchTime));
                LogServer.logSpmStat("ih_sys_start", "19999", null, null, hashMap);
                ApmReporter.Companion.reportCustomEvent(ApmEventNames.Companion.getStartupRateEvent(), hashMap, Boolean.TRUE, timestamp - launchTime, "");
            }
            // The reset runs even when the condition fails, so only the first call can report; if
            // reporting throws, this line is skipped and launchTime stays set.
            launchTime = 0L;
        } catch (Exception ignored) {
        }
    }

    // Elapsed time since launch, capped at 2000 ms
    private static long getRealCostTime(long timestamp) {
        long elapsed = timestamp - launchTime;
        // Elapsed 1500 returns 1500; any elapsed value of 2000 or more returns 2000.
        if (elapsed >= 2000) {
            return 2000L;
        }
        return elapsed;
    }

    public static void finishAndExit(boolean exit) {
        finishAllActivities();
        // With false, activities are finished but the process keeps running.
        if (exit) {
            exitProcess(0);
        }
    }
}
