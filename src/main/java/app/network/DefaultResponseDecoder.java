package app.network;

import android.util.Base64;

import com.evnofen.aimusic.base.http.interceptor.ResponseDecoder;
import com.evnofen.aimusic.utils.GzipUtils;

import java.nio.charset.StandardCharsets;

/**
 * Undoes the answer's X-R-* layers in reverse order of writing: Base64, then wsg (the native AES),
 * then gzip. A layer that fails to decode leaves the body as it was.
 */
public class DefaultResponseDecoder implements ResponseDecoder {

    @Override
    public String decode(String body, boolean isBase64, boolean isWsg, boolean isGzip) {
        if (!isBase64 && !isWsg && !isGzip) {
            return body;
        }
        try {
            byte[] bytes = isBase64 ? Base64.decode(body, Base64.DEFAULT) : body.getBytes(StandardCharsets.UTF_8);
            if (isWsg) {
                bytes = CryptoUtils.decryptAes(bytes);
            }
            if (bytes == null) {
                return body;
            }
            if (isGzip) {
                String text = GzipUtils.gzipDecompressToString(bytes);
                return text != null ? text : body;
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return body;
        }
    }
}
