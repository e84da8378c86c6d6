/*
 * Computes MD5 digests encoded by HexUtils, either of a string's UTF-8 bytes or of a file's
 * content read in 8 KB chunks. Null input, a path that is not a regular file, or an I/O error
 * gives an empty string instead of an exception.
 */
package crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import encoding.HexUtils;

/** MD5 as lower-case hex. */
public final class Md5Utils {

    private Md5Utils() {
    }

    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        return HexUtils.toHex(digest().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** MD5 of the file's content; "" when it can't be read. */
    public static String md5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        // A new MessageDigest on each call, so concurrent callers never share digest state.
        MessageDigest md = digest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
        } catch (IOException e) {
            // A read failure part way through discards the partial digest.
            return "";
        }
        return HexUtils.toHex(md.digest());
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; it is rethrown
            // unchecked so callers need no checked exception.
            throw new IllegalStateException(e);
        }
    }
}
