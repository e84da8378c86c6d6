/*
 * Runs one ApiRequest through an OkHttpClient chosen by a flag mask. The Builder gathers booleans,
 * build() maps them by position onto the private constructor, and the constructor folds them into
 * flags. HttpClient.getClient uses that mask both as a cache key and to pick interceptors.
 * execute() optionally rewrites the request, applies per-request timeouts and blocks on the call.
 * enqueue() runs execute() on the client's executor and hands the result to a Callback.
 */
package app.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.util.IoUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpCall {

    /**
     * execute overwrites this with the RequestRewriter's result, so later executions start from
     * the rewritten request.
     */
    private ApiRequest request;
    private HttpClient client;
    private int flags;
    private boolean cacheEnabled;
    private boolean debugEnabled;

    public static class Builder{

        private ApiRequest request;
        private HttpClient client;
        private boolean cacheResponse;
        private boolean logBody;
        private boolean compress;
        private boolean secure;
        private boolean async;
        private boolean trackProgress;
        private boolean verifyHost;
        private boolean retryOnFail;
        private boolean keepAlive;
        private boolean sign;
        private boolean encrypted = false;
        private boolean mainThread = false;
        private boolean stubbed = false;

        public Builder(HttpClient client, ApiRequest request){
            this.client = client;
            this.request = request;
        }

        public Builder setLogBody(boolean logBody){
            this.logBody = logBody;
            return this;
        }

        public Builder setEncrypted(boolean encrypted){
            this.encrypted = encrypted;
            return this;
        }

        /**
         * Encrypt runs the body encrypter, the response decrypter and the X-R response decoder; sign
         * runs the sign interceptor; common params rewrite the url.
         */
        public HttpCall build(){
            // By position: cacheResponse goes to cacheEnabled, logBody to debugEnabled, and
            // encrypted to both requestEntity and responseEntity. secure goes to validEncrypt and
            // mainThread to dispatchMain; both string entities are false; sign goes to keepAlive
            // (FLAG_KEEPALIVE, the network interceptor); encrypted also forces retryOnFail.
            // Example: encrypt(true) alone yields 16|64|1024 = 1104.
            return new HttpCall(client, request, cacheResponse,
                    logBody, encrypted, secure, mainThread, encrypted, false, false, verifyHost, sign, encrypted || retryOnFail, stubbed);
        }

        public Builder encrypt(boolean encrypt){
            this.encrypted = encrypt;
            return this;
        }

        public Builder sign(boolean sign){
            this.sign = sign;
            return this;
        }

        public Builder gzip(boolean gzip){
            this.compress = gzip;
            return this;
        }

        public Builder withCommonParams(boolean commonParams){
            // Writes the same field as setCacheResponse, so whichever is called last wins; true
            // makes execute pass the request through the client's RequestRewriter.
            this.cacheResponse = commonParams;
            return this;
        }

        public Builder setStubbed(boolean stubbed){
            this.stubbed = stubbed;
            return this;
        }

        public Builder setCacheResponse(boolean cacheResponse){
            this.cacheResponse = cacheResponse;
            return this;
        }

        public Builder setAsync(boolean async){
            this.async = async;
            return this;
        }

        public Builder setMainThread(boolean mainThread) {
            this.mainThread = mainThread;
            return this;
        }
    }

    private HttpCall(HttpClient client,
            ApiRequest request,
            boolean cacheEnabled,
            boolean debugEnabled,
            boolean requestEntity,
            boolean validEncrypt,
            boolean dispatchMain,
            boolean responseEntity,
            boolean requestStringEntity,
            boolean responseStringEntity,
            boolean verifyHost,
            boolean keepAlive,
            boolean retryOnFail,
            boolean stubbed){

        this.client = client;
        this.request = request;
        this.cacheEnabled = cacheEnabled;
        this.debugEnabled = debugEnabled;

        // Each true argument adds its HttpClient bit. requestEntity assigns instead of ORing,
        // which works only because it is the first bit set on a zero field.
        if(requestEntity)
            this.flags = HttpClient.FLAG_REQUEST_ENTITY;

        if(validEncrypt)
            this.flags |= HttpClient.FLAG_VALID_ENCRYPT;

        if(dispatchMain)
            this.flags |= HttpClient.FLAG_DISPATCH_MAIN;

        if(responseEntity)
            this.flags |= HttpClient.FLAG_RESPONSE_ENTITY;

        if(verifyHost)
            this.flags |= HttpClient.FLAG_VERIFY_HOST;

        if(requestStringEntity)
            this.flags |= HttpClient.FLAG_REQUEST_STRING_ENTITY;

        if(responseStringEntity)
            this.flags |= HttpClient.FLAG_RESPONSE_STRING_ENTITY;

        if(keepAlive)
            this.flags |= HttpClient.FLAG_KEEPALIVE;

        if(retryOnFail)
            this.flags |= HttpClient.FLAG_RETRY_ON_FAIL;

        if(stubbed)
            this.flags |= HttpClient.FLAG_STUBBED;
    }

    /**
     * The returned HttpResponse holds an open OkHttp response, which the caller closes, as enqueue
     * does.
     */
    public HttpResponse execute() throws IOException {
        try{

            if(cacheEnabled && client.cache != null)
                request = client.cache.rewriteRequest(request);

            OkHttpClient reqClient = client.getClient(flags);
            Request realRequest = request.buildRequest();
            // Any non-zero per-request timeout derives a one-off client with newBuilder, keeping
            // the cached client's interceptors and pool and overriding only the set timeouts.
            // Example: connect 5000 with read and write 0 gives a 5 s connect timeout and the 30 s
            // read and write values from initClient.
            if(request.getConnectTimeout() != 0 || request.getReadTimeout() != 0 || request.getWriteTimeout() != 0){
                OkHttpClient.Builder builder = reqClient.newBuilder();
                if(request.getConnectTimeout() != 0)
                    builder.connectTimeout(request.getConnectTimeout(), TimeUnit.MILLISECONDS);
                if(request.getReadTimeout() != 0)
                    builder.readTimeout(request.getReadTimeout(), TimeUnit.MILLISECONDS);
                if(request.getWriteTimeout() != 0)
                    builder.writeTimeout(request.getWriteTimeout(), TimeUnit.MILLISECONDS);
                reqClient = builder.build();
            }
            Response response = reqClient.newCall(realRequest).execute();
            return new HttpResponse(response);
        }catch(IOException e){
            throw e;
        }catch(Exception e){
            throw new IOException(e.getMessage());
        }
    }

    public <T> void enqueue(final Callback<T> callback){
        // Uses the client's dispatchToMain as read at enqueue time, not the FLAG_DISPATCH_MAIN bit
        // in flags.
        enqueue(callback, client.dispatchToMain);
    }

    public <T> void enqueue(final Callback<T> callback, final boolean dispatchMain){
        client.executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = null;
                try {
                    response = execute();
                    if(callback != null){
                        // Only status 200 counts as success. Any other code, including other 2xx
                        // codes, goes to onFailure with the HTTP code, the message and a null
                        // exception. An IOException from the call or from parseResponse gives code
                        // -1.
                        if(response.getCode() == 200){
                            T data = callback.parseResponse(response);
                            deliverSuccess(data);
                        }else{
                            deliverFailure(response.getCode(), response.getMessage(), null);
                        }
                    }
                } catch (IOException e) {
                    deliverFailure(-1, null, e);
                } finally {
                    // The response is closed here on the worker thread, possibly before a posted
                    // onSuccess runs, so parseResponse must read everything it needs.
                    if (response != null)
                        IoUtils.closeQuietly(response.getResponse());
                }
            }

            // Posting to mainHandler runs the callback on the Android main looper; otherwise it
            // runs on the executor thread.
            private void deliverSuccess(final T d){
                if(dispatchMain){
                    client.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(d);
                        }
                    });
                }else{
                    callback.onSuccess(d);
                }
            }

            private void deliverFailure(final int code, final String msg, final IOException e){
                if(callback != null){
                    if(dispatchMain){
                        client.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(code, msg, e);
                            }
                        });
                    }else{
                        callback.onFailure(code, msg, e);
                    }
                }
            }
        });
    }
}
