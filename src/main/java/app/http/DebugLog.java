/*
 * Keeps process-wide static debug state: an unsynchronized list that addLog only appends to, and a
 * replaceable Printer.
 */
package app.http;

import java.util.ArrayList;
import java.util.List;

public class DebugLog {

    private static List<String> logs = new ArrayList<>();
    private static Printer printer;

    public static void addLog(String log) {
        logs.add(log);
    }

    public static void setPrinter(Printer printer) {
        DebugLog.printer = printer;
    }
}
