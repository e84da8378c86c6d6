/*
 * StringDecryptor that Base64-decodes and AES-decrypts a response string without gzip, through
 * CryptoUtils.decryptBase64Text, and rethrows failures as IOException.
 */
package app.network;

import app.http.StringDecryptor;

import java.io.IOException;

/**
 * aes解密数据
 */
public class DecryptStringConverter implements StringDecryptor {

    @Override
    public String decrypt(String responseData) throws IOException {
        try {
            return CryptoUtils.decryptBase64Text(responseData, false);
        } catch (Exception ex) {
            throw new IOException(ex);
        }
    }
}
