/*
 * Null-tolerant string helpers: isNullOrEmpty and equals only delegate to isEmpty and isEqual, so
 * each pair always returns the same answer for the same input.
 */
package com.evnofen.aimusic.utils;

/**
 * Null-safe string checks. null counts as empty; isEqual/equals treat two nulls as equal.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isNullOrEmpty(CharSequence str) {
        return isEmpty(str);
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equals(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean startsWith(String str, String prefix) {
        // A null string or a null prefix gives false, even when both are null. An empty prefix
        // matches any non-null string.
        return str != null && prefix != null && str.startsWith(prefix);
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
