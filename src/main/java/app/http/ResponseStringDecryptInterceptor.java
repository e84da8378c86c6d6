/*
 * String-based response decrypter: it runs every response body through the StringDecryptor, with
 * no header check.
 */
package app.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

@Deprecated
public class ResponseStringDecryptInterceptor{

    private Interceptor interceptor;
    private StringDecryptor decryptor;

    public ResponseStringDecryptInterceptor(StringDecryptor decryptor){
        this.decryptor = decryptor;
        interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());

                if(decryptor != null)
                    return response.newBuilder().body(decryptBody(response.body())).build();

                return response;
            }
        };
    }

    private ResponseBody decryptBody(ResponseBody body) throws IOException {
        // string() decodes with the content type's charset, or UTF-8 when none is given, and
        // closes the original body; create() encodes the result the same way.
        String str = body.string();
        String decrypted = decryptor.decrypt(str);
        return ResponseBody.create(body.contentType(), decrypted);
    }

    public Interceptor getInterceptor(){
        return interceptor;
    }
}
