/*
 * Describes a POST request whose body is a JSON object, built through JsonBuilder; getBuilder
 * turns an existing request back into a builder carrying its settings and body, so a copy can be
 * changed and rebuilt.
 */
package app.request;

import app.http.ApiRequest;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class JsonRequest extends ApiRequest {

    public JSONObject body;

    public JsonRequest(JsonBuilder builder) {
        super(builder);
        body = builder.body;
    }

    @Override
    public MediaType getMediaType() {
        return MediaType.parse("application/json;charset=utf-8");
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    /**
     * With no body set, null is returned rather than an empty JSON body; otherwise the object is
     * serialized with toString at call time.
     */
    @Override
    public RequestBody getBody() {
        if (body != null) {
            return RequestBody.create(getMediaType(), body.toString());
        }
        return null;
    }

    @Override
    public JsonBuilder getBuilder() {
        return new JsonBuilder(this);
    }

    public static class JsonBuilder extends ApiRequest.Builder<JsonBuilder> {

        public JSONObject body;

        public JsonBuilder(JsonRequest request) {
            super(request);
            body = request.body;
        }

        public JsonBuilder() {

        }

        public JsonBuilder setBody(JSONObject body) {
            this.body = body;
            return this;
        }

        @Override
        public JsonRequest build() {
            return new JsonRequest(this);
        }
    }

}
