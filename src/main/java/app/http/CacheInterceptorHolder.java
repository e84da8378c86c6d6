/*
 * Holds one OkHttp interceptor that HttpClient.getClient adds, when it is non-null, to clients
 * whose flags include FLAG_STUBBED.
 */
package app.http;

import okhttp3.Interceptor;

/**
 * Cache Interceptor Holder
 */
public class CacheInterceptorHolder {

    private Interceptor interceptor;

    public CacheInterceptorHolder(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }
}
