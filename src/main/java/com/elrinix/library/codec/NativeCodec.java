/*
 * Pairs two byte-level transform families, nEncode/nDecode and hwEncode/hwDecode, with String and
 * Base64 adapters. String input becomes bytes with the platform default charset before a
 * transform, and decoded bytes become a String the same way, so both ends need the same default
 * charset. The String-returning encoders and String-taking decoders add or strip Base64 with
 * NO_WRAP, a single line with no line breaks. The byte-taking variants pass bytes straight
 * through, and each hw method mirrors its n counterpart one to one.
 */
package com.elrinix.library.codec;

import android.text.TextUtils;
import android.util.Base64;

public class NativeCodec {
    // The native library is not in the repo; its four calls run in NativeCodecStandIn (stubs).

    public static byte[] nEncode(final byte[] content) { return NativeCodecStandIn.nEncode(content); }

    public static byte[] nDecode(final byte[] content) { return NativeCodecStandIn.nDecode(content); }

    public static byte[] hwEncode(final byte[] content) { return NativeCodecStandIn.hwEncode(content); }

    public static byte[] hwDecode(final byte[] content) { return NativeCodecStandIn.hwDecode(content); }

    public static String encode(String content) {
        // content must be non-null; getBytes() uses the default charset, the same one new
        // String(...) in decode relies on.
        byte[] encode = nEncode(content.getBytes());
        return Base64.encodeToString(encode, Base64.NO_WRAP);
    }

    public static byte[] encodeAes(String content) {
        return nEncode(content.getBytes());
    }

    public static byte[] encodeAesBytes(byte[] content) {
        return nEncode(content);
    }

    public static String decode(String content) {
        // Base64.decode throws IllegalArgumentException on malformed input, and null content fails
        // here, unlike decodeToByte, which checks first.
        byte[] decode = nDecode(Base64.decode(content, Base64.NO_WRAP));
        return new String(decode);
    }

    public static byte[] decodeAes(byte[] content) {
        return nDecode(content);
    }

    /**
     * 解码
     */
    public static byte[] decodeToByte(String content) {
        // TextUtils.isEmpty is true for both null and an empty string, so either one yields a
        // zero-length array without calling nDecode.
        if (TextUtils.isEmpty(content)) {
            return new byte[]{};
        }
        return nDecode(Base64.decode(content, Base64.NO_WRAP));
    }

    // 加密
    public static String hwEncode(String content) {
        byte[] encode = hwEncode(content.getBytes());
        return Base64.encodeToString(encode, Base64.NO_WRAP);
    }

    // 加密
    public static byte[] hwEncodeAes(String content) {
        return hwEncode(content.getBytes());
    }

    // 加密
    public static byte[] hwEncodeAesBytes(byte[] content) {
        return hwEncode(content);
    }

    /**
     * 解码
     */
    public static String hwDecode(String content) {
        // Reverses hwEncode(String): Base64 is stripped first, then the bytes are transformed and
        // rebuilt as a String with the default charset.
        return new String(hwDecode(Base64.decode(content, Base64.NO_WRAP)));
    }

    /**
     * 解码
     */
    public static byte[] hwDecodeToByte(String content) {
        if (TextUtils.isEmpty(content)) {
            return new byte[]{};
        }
        return hwDecode(Base64.decode(content, Base64.NO_WRAP));
    }

    /**
     * 解码
     */
    public static byte[] hwDecodeAes(byte[] content) {
        return hwDecode(content);
    }
}
