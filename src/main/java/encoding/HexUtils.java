/*
 * Turns a byte array into lower-case hex text by looking up each four-bit half of a byte in a
 * 16-character table.
 */
package encoding;

public final class HexUtils {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtils() {
    }

    /** Lower-case hex, two digits a byte, no separator; "" for null. */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The & 0xF masks off sign extension from >>, so byte -1 (0xFF) gives 'f' here, and
            // 0x3A gives "3a".
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0xF];
        }
        return new String(out);
    }
}
