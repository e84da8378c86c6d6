/*
 * Turns request body text into encrypted text for RequestStringEncryptInterceptor.
 */
package app.http;

import java.io.IOException;

/**
 * Request Encryptor
 */
public interface StringEncryptor {

    String encrypt(String data) throws IOException;
}
