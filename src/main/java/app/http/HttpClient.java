/*
 * Owns the shared OkHttp setup for HttpCall: a base client, optional interceptor wrappers, a
 * per-flag-mask cache of derived clients, a main-thread Handler and a worker pool. The constructor
 * stores the wrappers and calls initClient, which puts the base client under key 0. getClient
 * needs that entry, since it builds every other mask from it. HttpCall reads the package-private
 * cache, mainHandler, executor and dispatchToMain directly.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.net2.RequestRewriter;
import okhttp3.Call;
import okhttp3.CookieJar;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;

public class HttpClient {

    RequestRewriter cache;
    private CookieJar cookieJar;

    /**
     * All flag bits are distinct positive powers of two up to 1 << 10, so each (flags & X) > 0
     * test is exact.
     */
    public static final int FLAG_REQUEST_ENTITY = 1 << 4;
    public static final int FLAG_REQUEST_STRING_ENTITY = 1 << 7;
    public static final int FLAG_RESPONSE_ENTITY = 1 << 6;
    public static final int FLAG_RESPONSE_STRING_ENTITY = 1 << 8;
    // not checked by getClient
    public static final int FLAG_VERIFY_HOST = 1 << 3;
    public static final int FLAG_STUBBED = 1 << 2;
    public static final int FLAG_RETRY_ON_FAIL = 1 << 10;
    public static final int FLAG_KEEPALIVE = 1 << 9;
    // not checked by getClient
    public static final int FLAG_VALID_ENCRYPT = 1 << 5;
    // not checked by getClient
    public static final int FLAG_DISPATCH_MAIN = 1;

    Handler mainHandler;
    ExecutorService executor;
    private CacheInterceptorHolder cacheInterceptor;
    private RequestEncryptInterceptor requestEncrypter;
    RequestStringEncryptInterceptor requestStringEncrypter;
    private ResponseDecryptInterceptor responseDecrypter;
    ResponseStringDecryptInterceptor responseStringDecrypter;
    private static EventListener.Factory defaultFactory;
    private NetworkInterceptorHolder networkInterceptor;
    private RetryInterceptorHolder retryInterceptor;
    /**
     * Default dispatch choice for enqueue(callback) when none is given.
     */
    boolean dispatchToMain = true;

    /**
     * Maps a flag mask to its built client; key 0 is the unmodified base client. Guarded by
     * synchronizing on the map itself.
     */
    private Map<Integer, OkHttpClient> clientCache = new HashMap<>();

    public static class Builder{

        private CacheInterceptorHolder cacheInterceptor;
        private ResponseDecryptInterceptor responseDecrypter;
        private RequestEncryptInterceptor requestEncrypter;
        RequestRewriter cache;
        private RequestStringEncryptInterceptor requestStringEncrypter;
        private ResponseStringDecryptInterceptor responseStringDecrypter;
        private NetworkInterceptorHolder networkInterceptor;
        private RetryInterceptorHolder retryInterceptor;

        private CookieJar cookieJar;

        public HttpClient build(){
            return new HttpClient(requestEncrypter, responseDecrypter,
                    cache, requestStringEncrypter, responseStringDecrypter,
                    networkInterceptor,
                    retryInterceptor,
                    cacheInterceptor,
                    cookieJar);
        }

        public Builder setCacheInterceptor(CacheInterceptorHolder cacheInterceptor) {
            this.cacheInterceptor = cacheInterceptor;
            return this;
        }

        public Builder setCache(RequestRewriter cache) {
            this.cache = cache;
            return this;
        }

        public Builder setResponseDecrypter(ResponseDecryptInterceptor responseDecrypter) {
            this.responseDecrypter = responseDecrypter;
            return this;
        }

        public Builder setCookieJar(CookieJar cookieJar) {
            this.cookieJar = cookieJar;
            return this;
        }

        public Builder setRequestEncrypter(RequestEncryptInterceptor requestEncrypter) {
            this.requestEncrypter = requestEncrypter;
            return this;
        }

        public Builder setRetryInterceptor(RetryInterceptorHolder retryInterceptor) {
            this.retryInterceptor = retryInterceptor;
            return this;
        }

        public Builder setNetworkInterceptor(NetworkInterceptorHolder networkInterceptor) {
            this.networkInterceptor = networkInterceptor;
            return this;
        }

        @Deprecated
        public Builder setResponseStringDecrypter(ResponseStringDecryptInterceptor responseStringDecrypter) {
            this.responseStringDecrypter = responseStringDecrypter;
            return this;
        }

        @Deprecated
        public Builder setRequestStringEncrypter(RequestStringEncryptInterceptor requestStringEncrypter) {
            this.requestStringEncrypter = requestStringEncrypter;
            return this;
        }
    }

    public HttpClient(
            RequestEncryptInterceptor requestEncrypter,
            ResponseDecryptInterceptor responseDecrypter,
            RequestRewriter cache,
            RequestStringEncryptInterceptor requestStringEncrypter,
            ResponseStringDecryptInterceptor responseStringDecrypter,
            NetworkInterceptorHolder networkInterceptor,
            RetryInterceptorHolder retryInterceptor,
            CacheInterceptorHolder cacheInterceptor,
            CookieJar cookieJar){
        
        this.requestEncrypter = requestEncrypter;
        this.responseDecrypter = responseDecrypter;
        this.cache = cache;
        this.requestStringEncrypter = requestStringEncrypter;
        this.responseStringDecrypter = responseStringDecrypter;
        this.networkInterceptor = networkInterceptor;
        this.retryInterceptor = retryInterceptor;
        this.cacheInterceptor = cacheInterceptor;
        this.cookieJar = cookieJar;
        initClient();
    }

    /**
     * Returns the cached client for this exact mask or builds it once; building under the lock
     * gives concurrent first callers the same instance. Bits that add no interceptor still change
     * the key, so masks differing only in them get separate but equally configured clients.
     */
    public OkHttpClient getClient(int flags){
        OkHttpClient cachedClient;
        synchronized (clientCache){
            cachedClient = clientCache.get(flags);
            if(cachedClient == null){
                // newBuilder shares the base client's connection pool, dispatcher, cookie jar,
                // event listener factory and 30 s timeouts.
                OkHttpClient.Builder builder = clientCache.get(0).newBuilder();
                
                // Interceptors are appended in this fixed order. OkHttp runs application
                // interceptors in that order outward and in reverse on the way back. Example: mask
                // 1104 adds the request encrypter, the response decrypter and then the retry
                // interceptor, so the retry interceptor is innermost and sees responses before
                // they are decrypted.
                if((flags & FLAG_STUBBED) > 0){
                    if(cacheInterceptor != null && cacheInterceptor.getInterceptor() != null)
                        builder.addInterceptor(cacheInterceptor.getInterceptor());
                }
                
                if((flags & FLAG_REQUEST_ENTITY) > 0){
                    if(requestEncrypter != null)
                        builder.addInterceptor(requestEncrypter.getInterceptor());
                }
                
                if((flags & FLAG_RESPONSE_ENTITY) > 0){
                    if(responseDecrypter != null)
                        builder.addInterceptor(responseDecrypter.getInterceptor());
                }
                
                if((flags & FLAG_REQUEST_STRING_ENTITY) > 0){
                    if(requestStringEncrypter != null)
                        builder.addInterceptor(requestStringEncrypter.getInterceptor());
                }

                if((flags & FLAG_RESPONSE_STRING_ENTITY) > 0){
                    if(responseStringDecrypter != null)
                        builder.addInterceptor(responseStringDecrypter.getInterceptor());
                }

                if((flags & FLAG_KEEPALIVE) > 0){
                    if(networkInterceptor != null && networkInterceptor.getInterceptor() != null)
                        builder.addInterceptor(networkInterceptor.getInterceptor());
                }

                if((flags & FLAG_RETRY_ON_FAIL) > 0){
                    if(retryInterceptor != null && retryInterceptor.getInterceptor() != null)
                        builder.addInterceptor(retryInterceptor.getInterceptor());
                }

                cachedClient = builder.build();
                clientCache.put(flags, cachedClient);
            }
        }
        
        return cachedClient;
    }

    /**
     * Affects only later enqueue(callback) calls, which read the field when enqueued.
     */
    public HttpClient setDispatchToMain(boolean dispatchToMain) {
        this.dispatchToMain = dispatchToMain;
        return this;
    }

    private void initClient(){
        // Handler on the main looper that HttpCall uses to post callbacks to the Android main
        // thread.
        mainHandler = new Handler(Looper.getMainLooper());
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        // With no static default factory set, every call gets its own new CallMetricsListener.
        if(defaultFactory == null){
            builder.eventListenerFactory(new EventListener.Factory() {
                @Override
                public EventListener create(Call call) {
                    return new CallMetricsListener();
                }
            });
        }else{
            builder.eventListenerFactory(defaultFactory);
        }

        if(cookieJar != null)
            builder.cookieJar(cookieJar);

        OkHttpClient client = builder.build();

        clientCache.put(0, client);

        // Pool for enqueue: 12 core threads, 20 maximum, a 200-slot queue and a 30 s idle timeout.
        // With a bounded queue, threads beyond 12 start only once the queue is full. When 20
        // threads are busy and 200 tasks wait, the default AbortPolicy makes execute throw
        // RejectedExecutionException.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(12,
                20,
                30,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(200));

        // Lets even the core threads end after 30 s idle, so an unused client keeps no threads
        // alive.
        executor.allowCoreThreadTimeOut(true);
        this.executor = executor;
    }
}
