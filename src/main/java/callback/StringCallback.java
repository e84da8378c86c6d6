package callback;

import java.io.IOException;

import app.http.Callback;
import app.http.HttpResponse;

/**
 * A Callback whose result is the answer's body text.
 */
public abstract class StringCallback implements Callback<String> {

    @Override
    public String parseResponse(HttpResponse response) throws IOException {
        return response.getBody();
    }
}
