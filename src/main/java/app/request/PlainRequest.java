/*
 * Describes a request with no body and no media type; its method is whatever ApiRequest supplies,
 * and getBuilder copies a request back into a Builder for rebuilding.
 */
package app.request;

import app.http.ApiRequest;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PlainRequest extends ApiRequest {

    public PlainRequest(Builder builder) {
        super(builder);
    }

    @Override
    public MediaType getMediaType() {
        // Null here and in getBody means nothing is sent as content.
        return null;
    }

    @Override
    public RequestBody getBody() {
        return null;
    }

    @Override
    public Builder getBuilder() {
        return new Builder(this);
    }

    public static class Builder extends ApiRequest.Builder<Builder> {

        public Builder(PlainRequest request) {
            super(request);
        }

        public Builder() {

        }

        @Override
        public PlainRequest build() {
            return new PlainRequest(this);
        }
    }

}
