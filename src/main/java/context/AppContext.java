/*
 * Holds one process-wide Android Context and hands out its resources, display metrics, package
 * name, content resolver and system services. setContext must run first. Every getter except
 * getSystemService checks the context through ErrorLogger.assertNotNull before using it.
 */
package context;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import logging.ErrorLogger;

public class AppContext {
    public static Context context;

    public static Context getContext() {
        ErrorLogger.assertNotNull(context, "initialize context first");
        return context;
    }

    public static ContentResolver getContentResolver() {
        ErrorLogger.assertNotNull(context, "initialize context first");
        return context.getContentResolver();
    }

    public static DisplayMetrics getDisplayMetrics() {
        ErrorLogger.assertNotNull(context, "initialize context first");
        return context.getResources().getDisplayMetrics();
    }

    public static String getPackageName() {
        ErrorLogger.assertNotNull(context, "initialize context first");
        return context.getPackageName();
    }

    public static Resources getResources() {
        ErrorLogger.assertNotNull(context, "initialize context first");
        return context.getResources();
    }

    /**
     * Returns null for a null name. Unlike the other getters, it does not assert on context before
     * calling it.
     */
    public static Object getSystemService(String name) {
        if (name == null) {
            return null;
        }
        return context.getSystemService(name);
    }

    /**
     * A null argument is ignored, so any earlier context stays in place; a non-null one replaces
     * it.
     */
    public static void setContext(Context ctx) {
        if (ctx == null) {
            return;
        }
        context = ctx;
    }
}
