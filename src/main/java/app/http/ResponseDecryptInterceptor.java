/*
 * Wraps a Decryptor in an OkHttp interceptor that decrypts the bodies of responses the server
 * marks with an x-encrypt header.
 */
package app.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResponseDecryptInterceptor {

    private Interceptor interceptor;
    private Decryptor decryptor;

    public ResponseDecryptInterceptor(Decryptor decryptor){
        this.decryptor = decryptor;
        interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                if(decryptor != null){
                    String validEncrypt = response.header("x-encrypt");
                    // Boolean.parseBoolean accepts only "true", ignoring case; a missing header
                    // gives null and so false, which leaves the response untouched.
                    boolean validFlag = Boolean.parseBoolean(validEncrypt);
                    if(validFlag){
                        return response.newBuilder().body(decryptBody(response.body())).build();
                    }
                }
                return response;
            }
        };
    }

    private ResponseBody decryptBody(ResponseBody body) throws IOException {
        // bytes() reads the whole body into memory and closes the original; the new body keeps its
        // content type.
        byte[] bytes = body.bytes();
        byte[] decrypted = decryptor.decrypt(bytes);
        return ResponseBody.create(body.contentType(), decrypted);
    }

    public Interceptor getInterceptor(){
        return interceptor;
    }
}
