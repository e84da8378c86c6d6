/*
 * Encryptor that runs raw bytes through CryptoUtils.encryptAes and rethrows any failure as an
 * IOException wrapping the cause.
 */
package app.network;

import app.http.Encryptor;

import java.io.IOException;

public class AesEncryptConverter implements Encryptor {

    @Override
    public byte[] encrypt(byte[] data) throws IOException {
        try {
            return CryptoUtils.encryptAes(data);
        } catch (Exception ex) {
            throw new IOException(ex);
        }
    }
}
