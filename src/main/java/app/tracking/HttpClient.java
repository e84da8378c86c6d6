/*
 * Runs API requests on a shared thread pool and reports each result back through a Callback,
 * handed to MainThreadRunner.runOnMainThread. enqueue turns a request builder into a call through
 * RequestFactory and executes it on a pool thread. A 200 response is parsed by the callback and
 * passed to onSuccess; any other status or an IOException goes to onFailure. The response is
 * closed afterwards either way.
 */
package app.tracking;

import app.http.ApiRequest;
import app.http.Callback;
import app.http.HttpResponse;
import app.util.IoUtils;
import app.network.RequestFactory;
import threading.MainThreadRunner;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpClient {

    public ThreadPoolExecutor executor;

    public HttpClient() {
        // Two core threads and up to 30 in all; with a bounded queue of 200, extra threads start
        // only once the queue is full, and a task arriving when both are full is rejected by
        // execute.
        executor = new ThreadPoolExecutor(2, 30, 30, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(200));
        // Lets even the two core threads end after 30 idle seconds, so an idle pool holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static HttpClient shared() {
        return HttpClientHolder.getInstance();
    }

    public <T> void enqueue(final ApiRequest.Builder<?> builder,
                            final Callback<T> callback) {
        executor.execute(new Runnable() {
            HttpResponse response = null;

            @Override
            public void run() {
                try {
                    response = RequestFactory.buildRequest(builder).build().execute();
                    if (callback != null) {
                        if (response.getCode() == 200) {
                            succeed(callback.parseResponse(response));
                        } else {
                            fail(response.getCode(), response.getMessage(), null);
                        }
                    }
                } catch (IOException e) {
                    // An I/O failure is reported with code -1 and no message.
                    fail(-1, null, e);
                } finally {
                    if (response != null) {
                        IoUtils.closeQuietly(response.getResponse());
                    }
                }
            }

            public final void succeed(final T result) {
                if (callback != null) {
                    MainThreadRunner.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                }
            }

            public final void fail(final int code, final String message,
                              final IOException error) {
                if (callback != null) {
                    MainThreadRunner.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(code, message, error);
                        }
                    });
                }
            }
        });
    }

    public static class HttpClientHolder {
        public static HttpClient instance = new HttpClient();

        public static HttpClient getInstance() {
            return instance;
        }
    }


}
