/*
 * Describes one HTTP call (URL, parameter maps, headers, per-call timeouts, method and body) and
 * turns it into an OkHttp Request. A subclass supplies the body, media type, method and a Builder
 * subclass. The Builder gathers values, and the ApiRequest constructor copies them into the
 * request's own maps with putAll, so later builder changes do not reach a built request. HttpCall
 * calls buildRequest on every execution and reads the timeouts separately to derive a per-call
 * client.
 */
package app.http;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class ApiRequest {

    private String url;
    private Map<String, String> urlParams = new HashMap<>();
    private Map<String, String> queryParams = new HashMap<>();
    private Map<String, String> headers = new HashMap<>();
    /**
     * Timeouts are in milliseconds, as HttpCall reads them; 0 means keep the client's own timeout.
     */
    private long connectTimeout;
    private long readTimeout;
    private long writeTimeout;

    /**
     * T is meant to be the concrete builder subclass, so setUrl and addHeader can return it
     * through an unchecked cast and chaining keeps access to subclass methods.
     */
    public static abstract class Builder<T extends Builder>{

        private String url;
        private Map<String, String> urlParams = new HashMap<>();
        private Map<String, String> queryParams = new HashMap<>();
        private Map<String, String> headers = new HashMap<>();
        private long connectTimeout;
        private long readTimeout;
        private long writeTimeout;

        public Builder() {}

        /**
         * This copies the request's maps, so addHeader on this builder does not change the source
         * request.
         */
        public Builder(ApiRequest request){
            urlParams.putAll(request.urlParams);
            queryParams.putAll(request.queryParams);
            headers.putAll(request.headers);
            url = request.url;
            connectTimeout = request.connectTimeout;
            readTimeout = request.readTimeout;
            writeTimeout = request.writeTimeout;
        }

        public T setUrl(String url){
            this.url = url;
            return (T) this;
        }

        public T addHeader(String key, String value){
            headers.put(key, value);
            return (T) this;
        }

        public abstract ApiRequest build();
    }

    public ApiRequest(Builder builder){
        urlParams.putAll(builder.urlParams);
        queryParams.putAll(builder.queryParams);
        headers.putAll(builder.headers);
        url = builder.url;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;
    }

    public abstract RequestBody getBody();

    public abstract MediaType getMediaType();

    public abstract Builder getBuilder();

    /**
     * With the default GET, buildRequest must end with a null body, because OkHttp's
     * Request.Builder.method throws for GET with a body. A subclass that keeps GET therefore
     * returns null from getMediaType as well as getBody, since a media type alone produces an
     * empty body.
     */
    public String getMethod() {
        return "GET";
    }

    public Request buildRequest(){
        Request.Builder builder = new Request.Builder();
        // HttpUrl.parse returns null for anything that is not a well-formed http or https URL. The
        // else branch then passes the raw string to Request.Builder.url, which throws
        // IllegalArgumentException if it cannot parse it either, and neither parameter map is
        // applied.
        HttpUrl parsed = HttpUrl.parse(url);
        if(parsed != null){
            HttpUrl.Builder httpBuilder = parsed.newBuilder();
            // urlParams are applied first with setQueryParameter, replacing any same-named pair
            // already in the URL; queryParams are then appended. Example: a URL whose query is
            // a=1, with urlParams {a=2} and queryParams {a=3}, ends with the query a=2&a=3.
            if(urlParams.size() > 0){
                for(Map.Entry<String, String> entry : urlParams.entrySet()){
                    httpBuilder.setQueryParameter(entry.getKey(), entry.getValue());
                }
            }

            if(queryParams.size() > 0){
                for(Map.Entry<String, String> entry : queryParams.entrySet()){
                    httpBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            builder.url(httpBuilder.build());
        }else{
            builder.url(url);
        }

        if(headers.size() > 0){
            for(Map.Entry<String, String> entry : headers.entrySet()){
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // A body is created only when a media type exists without one. OkHttp's method() throws
        // for POST, PUT or PATCH with a null body, so an empty body of that type lets such
        // requests go out.
        RequestBody body = getBody();
        MediaType type = getMediaType();
        if(body == null && type != null)
            body = RequestBody.create(type, "");

        builder.method(getMethod(), body);
        return builder.build();
    }

    public String getUrl() {
        return url;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    /**
     * Returns the live map, not a copy, so entries added through it are sent by the next
     * buildRequest.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

}
