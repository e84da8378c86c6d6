/*
 * Static wrappers over NativeCodec for byte-level encoding and AES, plus text helpers that chain
 * gzip, AES and Base64. encryptText takes the text bytes through optional gzip, then AES, then
 * Base64 with no line breaks. decryptBase64Text runs the reverse: Base64, then AES, then gzip
 * decompression or plain String decoding. The one-argument variants use gzip.
 */
package app.network;

import android.util.Base64;

import com.elrinix.library.codec.NativeCodec;

import com.evnofen.aimusic.utils.GzipUtils;

/**
 * 加密工具类
 */
public class CryptoUtils {

    public static byte[] hwEncode(byte[] bytes) {
        return NativeCodec.hwEncode(bytes);
    }

    public static byte[] hwDecode(byte[] bytes) {
        return NativeCodec.hwDecode(bytes);
    }

    public static byte[] encryptAes(byte[] bytes) {
        return NativeCodec.encodeAesBytes(bytes);
    }
    public static byte[] decryptAes(byte[] bytes) {
        return NativeCodec.decodeAes(bytes);
    }



    public static String decryptBase64(String base64) throws Exception {
        return decryptBase64Text(base64, true);
    }

    public static String decryptBase64Text(String base64, boolean isGzip) throws Exception {

        // Android's Base64.decode throws IllegalArgumentException on bad input, and a null string
        // throws when getBytes is called.
        byte[] base64Img = Base64.decode(base64.getBytes(), Base64.DEFAULT);
        if (base64Img == null) {
            return "";
        }
        byte[] aesData = NativeCodec.decodeAes(base64Img);
        String resultStr = "";
        if (isGzip) {
            resultStr = GzipUtils.gzipDecompressToString(aesData);
        } else {
            // Decodes with the platform default charset, matching getBytes in encryptText.
            resultStr = new String(aesData);
        }
        return resultStr;
    }

    public static String encryptString(String allPostParams) throws Exception {
        return encryptText(allPostParams, true);
    }

    public static String encryptText(String allPostParams, boolean isGzip) throws Exception {
        byte[] aesBytes;
        byte[] gzipBytes;
        String result = null;
        // Null or empty input returns null, not an empty string.
        if (allPostParams != null && allPostParams.length() > 0) {
            byte[] bytes = allPostParams.getBytes();
            if (isGzip) {
                gzipBytes = GzipUtils.gzipCompress(bytes);
            } else {
                gzipBytes = bytes;
            }
            aesBytes = NativeCodec.encodeAesBytes(gzipBytes);
            // If NativeCodec returns null, the result stays null.
            if (aesBytes != null) {
                // NO_WRAP keeps the output free of line breaks.
                result = Base64.encodeToString(aesBytes, Base64.NO_WRAP);
            }
        }
        return result;
    }
}
