package app.net2;

import app.http.ApiRequest;

/**
 * Rewrites a request's url (HttpClientHolder appends the common parameters) before it is sent.
 */
public class RequestRewriter {

    public interface Transformer {
        String rewrite(String requestUrl);
    }

    private final Transformer transformer;

    public RequestRewriter(Transformer transformer) {
        this.transformer = transformer;
    }

    public ApiRequest rewriteRequest(ApiRequest request) {
        String url = request.getUrl();
        String rewritten = url == null ? null : transformer.rewrite(url);
        if (rewritten == null || rewritten.equals(url)) {
            return request;
        }
        return request.getBuilder().setUrl(rewritten).build();
    }
}
