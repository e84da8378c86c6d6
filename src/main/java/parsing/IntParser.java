/*
 * Parses an int from text, returning the caller's default for null text or text that
 * Integer.parseInt rejects. Surrounding whitespace is trimmed first, so " 42 " gives 42, while "",
 * "4.2" and "3000000000" (out of int range) all give the default.
 */
package parsing;

/** Integer parsing that gives a default for null, blank or malformed text. */
public final class IntParser {

    private IntParser() {
    }

    public static int parseOrDefault(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Same behaviour under another name.
     */
    public static int parse(String text, int defaultValue) {
        return parseOrDefault(text, defaultValue);
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        return parseOrDefault(text, defaultValue);
    }
}
