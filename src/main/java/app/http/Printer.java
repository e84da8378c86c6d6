/*
 * Outputs a map of strings; MapPrinter and DebugLog each hold one.
 */
package app.http;

import java.util.Map;

public interface Printer {

    void print(Map<String, String> map);
}
