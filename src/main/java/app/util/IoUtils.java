package app.util;

import java.io.Closeable;

public final class IoUtils {

    private IoUtils() {
    }

    /** Closes c, ignoring null and any error from close(). */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    public static void close(Closeable c) {
        closeQuietly(c);
    }
}
