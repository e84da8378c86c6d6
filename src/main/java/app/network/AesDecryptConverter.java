/*
 * Decryptor that runs raw bytes through CryptoUtils.decryptAes and rethrows any failure as an
 * IOException wrapping the cause.
 */
package app.network;

import app.http.Decryptor;

import java.io.IOException;

public class AesDecryptConverter implements Decryptor {

    @Override
    public byte[] decrypt(byte[] data) throws IOException {
        try {
            return CryptoUtils.decryptAes(data);
        } catch (Exception ex) {
            throw new IOException(ex);
        }
    }
}
