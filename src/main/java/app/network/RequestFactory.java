/*
 * Wraps an ApiRequest in an HttpCall.Builder bound to HttpClientHolder.apiClient with fixed
 * options: async taken from debugMode, stubbed, response caching and body logging.
 * HttpClientHolder.init must run first.
 */
package app.network;

import app.http.ApiRequest;
import app.http.HttpCall;

public class RequestFactory {

    public static HttpCall.Builder buildRequest(ApiRequest.Builder<?> builder) {
        return newRequestBuilder(builder.build());
    }

    public static HttpCall.Builder newRequestBuilder(ApiRequest request) {
        return new HttpCall.Builder(HttpClientHolder.apiClient, request)
                .setAsync(HttpClientHolder.debugMode)
                .setStubbed(true)
                .setCacheResponse(true)
                .setLogBody(true);
    }
}
