/*
 * Each public check passes one lowercase name to is, which returns true when either build field
 * matches it.
 */
package com.evnofen.aimusic.utils;

import android.os.Build;

/**
 * Tells the phone's maker from Build.MANUFACTURER and Build.BRAND, compared without case.
 */
public final class DeviceBrandUtils {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private DeviceBrandUtils() {
    }

    private static boolean is(String... names) {
        for (String name : names) {
            // name is the receiver, so a null build field gives false rather than an exception. A
            // match on BRAND alone is enough: a phone whose BRAND is "Honor" passes isHonor
            // whatever its MANUFACTURER.
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isXiaomi() {
        return is("xiaomi");
    }

    public static boolean isHonor() {
        return is("honor");
    }

    public static boolean isMeizu() {
        return is("meizu");
    }

    public static boolean isSamsung() {
        return is("samsung");
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    public static boolean isVivo() {
        return is("vivo");
    }
}
