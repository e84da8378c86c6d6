// Stand-in for the native codec library ("aLib", not in the repo) behind NativeCodec: the
// nEncode/nDecode pair (request/response bodies, "wsg") and the hwEncode/hwDecode pair (instrument
// frames) as AES-128/CBC/PKCS5 with this stand-in's own keys. The app and the backend stand-in both
// use it, so each side reads what the other writes.
package com.elrinix.library.codec;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class NativeCodecStandIn {

    private static final byte[] BODY_KEY = digest("evnofen-standin-body");
    private static final byte[] HW_KEY = digest("evnofen-standin-hw");
    private static final byte[] IV = new byte[16];

    private NativeCodecStandIn() {
    }

    public static byte[] nEncode(byte[] content) {
        return run(Cipher.ENCRYPT_MODE, BODY_KEY, content);
    }

    public static byte[] nDecode(byte[] content) {
        return run(Cipher.DECRYPT_MODE, BODY_KEY, content);
    }

    public static byte[] hwEncode(byte[] content) {
        return run(Cipher.ENCRYPT_MODE, HW_KEY, content);
    }

    public static byte[] hwDecode(byte[] content) {
        return run(Cipher.DECRYPT_MODE, HW_KEY, content);
    }

    // Like the native calls, a null input or bytes that don't decrypt give null.
    private static byte[] run(int mode, byte[] key, byte[] content) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(content);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static byte[] digest(String seed) {
        try {
            return MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
