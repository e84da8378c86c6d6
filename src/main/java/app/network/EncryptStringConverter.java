/*
 * StringEncryptor that AES-encrypts and Base64-encodes text without gzip through
 * CryptoUtils.encryptText; null or empty text yields null, and failures become IOException.
 */
package app.network;

import app.http.StringEncryptor;

import java.io.IOException;

/**
 * aes加密
 */
public class EncryptStringConverter implements StringEncryptor {

    @Override
    public String encrypt(String data) throws IOException {
        try {
            return CryptoUtils.encryptText(data, false);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
