package com.taobao.update.common.framework;

// Stand-in for the Taobao/EMAS update SDK (not served): asks the backend stand-in (system property
// evnofen.backend, path /update/check) for the newest app release and drives the app's listeners.

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class UpdateRuntime {
    private static Application app;
    private static Activity resumed;

    public static void init(Application application, String ttid, String appName, String group) {
        if (app == application) {
            return;
        }
        app = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { resumed = a; }
            @Override public void onActivityPaused(Activity a) { if (resumed == a) resumed = null; }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    public static Context getContext() {
        return app;
    }

    public static Activity resumedActivity() {
        return resumed;
    }

    public static void log(String msg) {
        Log.i("UpdateRuntime", msg);
    }
}
