/*
 * Describes a POST request whose body is a plain UTF-8 string, built through TextBuilder;
 * getBuilder turns a request back into a builder holding its settings and body, so it can be
 * copied, changed and rebuilt.
 */
package app.request;

import app.http.ApiRequest;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TextRequest extends ApiRequest {

    public String body;

    public TextRequest(TextBuilder builder) {
        super(builder);
        body = builder.body;
    }

    @Override
    public MediaType getMediaType() {
        return MediaType.parse("text/plain;charset=utf-8");
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public RequestBody getBody() {
        // A null body yields no RequestBody, while an empty string still produces one with
        // zero-length content.
        if (body != null) {
            return RequestBody.create(getMediaType(), body);
        }
        return null;
    }

    @Override
    public TextBuilder getBuilder() {
        return new TextBuilder(this);
    }

    public static class TextBuilder extends ApiRequest.Builder<TextBuilder> {

        public String body;

        public TextBuilder(TextRequest request) {
            super(request);
            body = request.body;
        }

        public TextBuilder() {

        }

        /**
         * Returns the same builder so calls can be chained.
         */
        public TextBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        @Override
        public TextRequest build() {
            return new TextRequest(this);
        }
    }

}
