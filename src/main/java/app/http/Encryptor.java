/*
 * Turns request body bytes into encrypted bytes for RequestEncryptInterceptor.
 */
package app.http;

import java.io.IOException;

/**
 * Request Encryptor
 */
public interface Encryptor {

    byte[] encrypt(byte[] data) throws IOException;
}
