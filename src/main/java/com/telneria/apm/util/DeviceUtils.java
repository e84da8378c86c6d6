/*
 * Static device facts: Build fields for the OS release, manufacturer, brand and model, plus the
 * screen size from the context's display metrics. It also keeps a settable device id that is an
 * empty string until set and whenever it is set to null. init does nothing.
 */
package com.telneria.apm.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceUtils {
    private static String deviceId = "";

    public static void init(Context context) {
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String id) {
        deviceId = id == null ? "" : id;
    }

    public static String getOS() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int[] getDeviceSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Two elements: width first, then height, in pixels.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
