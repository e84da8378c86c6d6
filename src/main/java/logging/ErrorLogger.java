package logging;

/**
 * Error log for checks and traces without a tag of their own: every line goes through Logger
 * under the tag "ErrorLogger". begin()/end()/logEntry() name the calling method.
 */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    /** Logs an error (with the caller's stack) when obj is null; it does not throw. */
    public static void assertNotNull(Object obj, String msg) {
        if (obj == null) {
            Logger.error(TAG, "assertNotNull failed: " + msg, new IllegalStateException(msg));
        }
    }

    public static void begin() {
        Logger.debug(TAG, "begin " + callerName());
    }

    public static void end() {
        Logger.debug(TAG, "end " + callerName());
    }

    public static void logEntry(String name) {
        Logger.debug(TAG, "enter " + name);
    }

    public static void d(String msg) {
        Logger.debug(TAG, msg);
    }

    public static void log(String msg) {
        Logger.error(TAG, msg);
    }

    public static void error(String msg) {
        Logger.error(TAG, msg);
    }

    public static void logError(String msg) {
        Logger.error(TAG, msg);
    }

    private static String callerName() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length < 3) {
            return "";
        }
        return stack[2].getClassName() + "." + stack[2].getMethodName();
    }
}
