/*
 * Undoes an optional chain of encodings on a string. Each enabled step works on the bytes left by
 * the previous one, and the returned string is the one produced by the last step applied.
 */
package com.evnofen.aimusic.flutter.flutterChannel;

import android.util.Base64;

import com.evnofen.aimusic.utils.GzipUtils;

import app.network.CryptoUtils;

import java.nio.charset.StandardCharsets;

public class ChannelDataDecoder {

    /**
     * 解码字符串，顺序：base64 -> AES -> gzip。
     *
     * @param encodedStr 编码后的字符串
     * @return 解码后的字符串，失败时返回原字符串
     */
    public String decode(String encodedStr, boolean isBase64, boolean isAES, boolean isGzip) {
        String decoded = null;
        try {
            byte[] decodedBytes = null;
            if (isBase64) {
                decodedBytes = Base64.decode(encodedStr.getBytes(), Base64.DEFAULT);
                decoded = new String(decodedBytes, StandardCharsets.UTF_8);
            } else {
                decodedBytes = encodedStr.getBytes();
                decoded = encodedStr;
            }
            if (isAES) {
                decodedBytes = CryptoUtils.decryptAes(decodedBytes);
                decoded = new String(decodedBytes, StandardCharsets.UTF_8);
            }

            // Gzip reads decodedBytes, not the decoded string, so after AES it inflates the
            // decrypted bytes; with all flags false the input comes back unchanged.
            if (isGzip) {
                decoded = GzipUtils.gzipDecompressToString(decodedBytes);
            }
        } catch (Exception e) {
            e.getMessage();
            // A null encodedStr fails at getBytes and so also returns null here.
            decoded = encodedStr;
        }
        return decoded;
    }


}
