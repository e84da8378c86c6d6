/*
 * Turns response body text into plain text for ResponseStringDecryptInterceptor.
 */
package app.http;

import java.io.IOException;

/**
 * Response Decryptor
 */
public interface StringDecryptor {

    String decrypt(String data) throws IOException;
}
