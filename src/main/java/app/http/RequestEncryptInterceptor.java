/*
 * Wraps an Encryptor in an OkHttp interceptor that replaces each request body with an encrypted
 * one and adds an x-decrypt: true header.
 */
package app.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;

public class RequestEncryptInterceptor {

    private Interceptor interceptor;
    private Encryptor encryptor;

    public RequestEncryptInterceptor(Encryptor encryptor) {
        this.encryptor = encryptor;
        interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                // Requests without a body, such as GETs, pass through unchanged, as do all
                // requests when encryptor is null.
                if (encryptor != null && request.body() != null) {
                    RequestBody encrypted = encryptBody(request.body());
                    return chain.proceed(request.newBuilder().addHeader("x-decrypt", "true").method(request.method(), encrypted).build());
                }
                return chain.proceed(chain.request());
            }
        };
    }

    private RequestBody encryptBody(final RequestBody reqBody) {
        // The wrapper leaves contentLength at the default -1, so OkHttp sends the encrypted body
        // chunked. writeTo copies the whole original body into memory, encrypts it and writes the
        // result. This runs again each time OkHttp writes the body.
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return reqBody.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Buffer buffer = new Buffer();
                reqBody.writeTo(buffer);
                byte[] encrypted = encryptor.encrypt(buffer.readByteArray());
                sink.write(encrypted);
                buffer.close();
            }
        };
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }
}
