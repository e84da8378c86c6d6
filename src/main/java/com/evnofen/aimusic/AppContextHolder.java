package com.evnofen.aimusic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * The application context and the top activity as AppManager holds them, under the names some
 * callers use.
 */
public class AppContextHolder {

    public static Context get() {
        return AppManager.getContext();
    }

    public static Context getContext() {
        return AppManager.getContext();
    }

    public static Activity currentActivity() {
        return AppManager.getTopActivity();
    }

    public static void registerActivityCallback(Application.ActivityLifecycleCallbacks callback) {
        ((Application) AppManager.getContext()).registerActivityLifecycleCallbacks(callback);
    }
}
