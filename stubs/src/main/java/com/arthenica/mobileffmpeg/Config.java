// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg): the log callback and the output of the
// last command.
package com.arthenica.mobileffmpeg;

public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static volatile LogCallback logCallback;
    private static volatile String lastCommandOutput = "";

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static String getLastCommandOutput() {
        return lastCommandOutput;
    }

    /** Writes the last command's output to the platform log at the given priority. */
    public static void printLastCommandOutput(int logPriority) {
        android.util.Log.println(logPriority, "mobile-ffmpeg", lastCommandOutput);
    }

    static void log(long executionId, Level level, String text) {
        lastCommandOutput = lastCommandOutput + text + "\n";
        LogCallback cb = logCallback;
        if (cb != null) cb.apply(new LogMessage(executionId, level, text));
    }

    static void startCommand() {
        lastCommandOutput = "";
    }
}
