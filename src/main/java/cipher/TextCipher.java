package cipher;

import java.net.URLEncoder;

import app.network.CryptoUtils;

/**
 * Encrypts a short text for a URL parameter: native AES and Base64 as CryptoUtils.encryptText
 * writes it (without gzip), then URL-encoded so that '+', '/' and '=' survive the query string.
 * Returns null when the text is empty or a step fails.
 */
public class TextCipher {

    public static String encrypt(String text) {
        try {
            String encrypted = CryptoUtils.encryptText(text, false);
            return encrypted == null ? null : URLEncoder.encode(encrypted, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
