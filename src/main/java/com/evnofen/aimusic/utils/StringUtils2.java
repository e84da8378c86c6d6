package com.evnofen.aimusic.utils;

/**
 * Small string checks: a null-safe equality where two nulls are equal, and a blankness test where
 * null or whitespace-only text such as "  " counts as blank.
 */
public final class StringUtils2 {

    public static final long PRICISION = 1;
    // 是1000还是1024, BYTECNT
    public static final int SIZE_FEED_RATE = 1024;

    public static boolean isEqualNullSafe(String origin, String compareWith) {
        if (origin == null) {
            return compareWith == null;
        }
        return origin.equals(compareWith);
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

}
