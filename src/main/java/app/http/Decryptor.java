/*
 * Turns response body bytes into plain bytes for ResponseDecryptInterceptor.
 */
package app.http;

import java.io.IOException;

/**
 * Response Decryptor
 */
public interface Decryptor {

    byte[] decrypt(byte[] data) throws IOException;
}
