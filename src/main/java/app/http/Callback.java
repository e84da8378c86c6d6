/*
 * Receives an HttpCall.enqueue result: parseResponse runs on the worker thread, then onSuccess or
 * onFailure.
 */
package app.http;

import java.io.IOException;

public interface Callback<T> {

    T parseResponse(HttpResponse response)throws IOException;

    void onSuccess(T data);

    void onFailure(int code, String msg, IOException exception);
}
