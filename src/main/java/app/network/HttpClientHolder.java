/*
 * Builds the shared HttpClient used for API calls and stores it in the static apiClient, guarded
 * so that the setup runs once. init also sets up HostSampler and records debugMode, which
 * RequestFactory reads. The client gets byte and string encryption and decryption interceptors, a
 * signing network interceptor, a retry interceptor, a URL rewriter that appends common parameters,
 * and a response rewrite interceptor.
 */
package app.network;

import android.content.Context;

import com.evnofen.aimusic.base.http.interceptor.ResponseRewriteInterceptor;
import com.evnofen.aimusic.base.http.interceptor.SignInterceptor;
import com.evnofen.aimusic.base.http.interceptor.V2ResponseInterceptor;

import app.http.CacheInterceptorHolder;
import app.http.HttpClient;
import app.http.NetworkInterceptorHolder;
import app.http.RequestEncryptInterceptor;
import app.http.RequestStringEncryptInterceptor;
import app.http.ResponseDecryptInterceptor;
import app.http.ResponseStringDecryptInterceptor;
import app.http.RetryInterceptorHolder;

import app.commonparams.ParamsFacade;

import app.net2.RequestRewriter;

/**
 * 提供定制化的httpclient
 */
public class HttpClientHolder {

    /**
     * Null until init runs; RequestFactory passes it to every call builder it creates.
     */
    public static HttpClient apiClient;
    public static boolean debugMode;
    /**
     * Set before anything is built, so a second init call, even with a different debugMode,
     * changes nothing.
     */
    public static boolean initialized;

    public static void init(Context context, boolean debugMode) {
        if (!initialized) {
            initialized = true;
            // Runs inside the guard, so the sampler instance and its printer are installed only
            // once.
            HostSampler.init(context);
            HttpClientHolder.debugMode = debugMode;
            HttpClient.Builder httpClientBuilder = new HttpClient.Builder()
                    //请求的加密解密
                    .setRequestEncrypter(new RequestEncryptInterceptor(new AesEncryptConverter()))
                    .setResponseDecrypter(new ResponseDecryptInterceptor(new AesDecryptConverter()))
                    .setRequestStringEncrypter(new RequestStringEncryptInterceptor(new EncryptStringConverter()))
                    .setResponseStringDecrypter(new ResponseStringDecryptInterceptor(new DecryptStringConverter()))
                    //网络拦截器
                    .setNetworkInterceptor(new NetworkInterceptorHolder(new SignInterceptor()))
                    .setRetryInterceptor(new RetryInterceptorHolder(new V2ResponseInterceptor()))
                    .setCache(new RequestRewriter(new RequestRewriter.Transformer() {
                        @Override
                        public String rewrite(String requestUrl) {
                            // The rewritten URL is whatever appendCommonParams returns for the
                            // request URL, with true as its second argument.
                            String md5 = ParamsFacade.appendCommonParams(requestUrl, true);
                            new StringBuilder().append("params：").append(md5);
                            return md5;
                        }
                    }))
                    .setCacheInterceptor(new CacheInterceptorHolder(new ResponseRewriteInterceptor()));
            // The cookie jar is set to null before build.
            apiClient = httpClientBuilder.setCookieJar(null).build();
            // Applied to the built client, not to the builder.
            apiClient.setDispatchToMain(false);
        }
    }
}
