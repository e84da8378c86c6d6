/*
 * Holds one OkHttp interceptor that HttpClient.getClient adds, when it is non-null, to clients
 * whose flags include FLAG_KEEPALIVE.
 */
package app.http;

import okhttp3.Interceptor;

/**
 * Network Interceptor Holder
 */
public class NetworkInterceptorHolder {

    private Interceptor interceptor;

    public NetworkInterceptorHolder(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }
}
