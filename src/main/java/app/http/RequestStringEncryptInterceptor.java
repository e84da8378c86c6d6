/*
 * String-based variant of the request encrypter: it replaces each request body with the
 * StringEncryptor's output, keeps the method and content type, and adds no header.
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

@Deprecated
public class RequestStringEncryptInterceptor {

    private Interceptor interceptor;
    private StringEncryptor encryptor;

    public RequestStringEncryptInterceptor(StringEncryptor encryptor) {
        this.encryptor = encryptor;
        interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();

                if (encryptor != null && request.body() != null) {
                    RequestBody encrypted = encryptBody(request.body());
                    return chain.proceed(request.newBuilder()
                            .method(request.method(), encrypted).build());
                }
                return chain.proceed(chain.request());
            }
        };
    }

    private RequestBody encryptBody(final RequestBody reqBody) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return reqBody.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Buffer buffer = new Buffer();
                reqBody.writeTo(buffer);
                // Bytes are decoded, and the result encoded, with the platform default charset,
                // not the charset in the content type. As in the byte variant, the whole body is
                // buffered, the length stays unknown (-1), and encryption repeats on every write.
                String encrypted = encryptor.encrypt(new String(buffer.readByteArray()));
                sink.write(encrypted.getBytes());
                buffer.close();
            }
        };
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }
}
