/*
 * Holds one OkHttp interceptor that HttpClient.getClient adds, when it is non-null, to clients
 * whose flags include FLAG_RETRY_ON_FAIL.
 */
package app.http;

import okhttp3.Interceptor;

/**
 * Retry interceptor holder
 */
public class RetryInterceptorHolder {

    private Interceptor interceptor;

    public RetryInterceptorHolder(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }
}
