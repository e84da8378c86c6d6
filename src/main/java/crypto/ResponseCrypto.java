package crypto;

import android.text.TextUtils;

import java.io.IOException;

import app.http.HttpResponse;
import app.network.CryptoUtils;

/**
 * Decodes an answer whose whole body is still encrypted text (Base64 of AES, gzipped when its
 * X-R-Compression says so), as written by CryptoUtils.encryptText. A JSON body is left as it is.
 */
public class ResponseCrypto {

    private static final ThreadLocal<String> BODY = new ThreadLocal<>();
    private static final ThreadLocal<Boolean> GZIP = new ThreadLocal<>();

    /**
     * Reads the body once (HttpResponse caches it) and the compression header, for decrypt on the
     * same thread.
     */
    public static void prepare(HttpResponse response) {
        String body = null;
        try {
            body = response.getBody();
        } catch (IOException e) {
            // nothing to decode
        }
        BODY.set(body);
        GZIP.set("gzip".equalsIgnoreCase(response.getHeader("X-R-Compression")));
    }

    /**
     * The plain text, or null when the body is empty, already JSON, or no encrypted text.
     */
    public static String decrypt(HttpResponse response) {
        String body = BODY.get();
        boolean gzip = Boolean.TRUE.equals(GZIP.get());
        BODY.remove();
        GZIP.remove();
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        String trimmed = body.trim();
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            return null;
        }
        try {
            return CryptoUtils.decryptBase64Text(trimmed, gzip);
        } catch (Exception e) {
            return null;
        }
    }
}
