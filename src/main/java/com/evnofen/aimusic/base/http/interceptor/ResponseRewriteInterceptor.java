/*
 * OkHttp interceptor that passes each response through ResponseCrypto and replaces the body with
 * the decrypted text when there is any.
 */
package com.evnofen.aimusic.base.http.interceptor;

import com.evnofen.aimusic.utils.StringUtils;

import java.io.IOException;

import app.http.HttpResponse;
import crypto.ResponseCrypto;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 对返回内容进行解码
 */
public class ResponseRewriteInterceptor implements Interceptor {

    /**
     * The body stream can be read only once, so its bytes are buffered and given both to a copy
     * for ResponseCrypto and, when decrypt returns an empty or null string, back to the original
     * response unchanged. The content type is kept in every case.
     */
    public final Response rewriteResponse(Response response) throws IOException {
       MediaType mediaType = response.body().contentType();
       byte[] srcBuffer = null;
       try {
            srcBuffer = response.body().bytes();
       } catch (IOException e) {
            throw e;
       }
       Response copy = response.newBuilder().body(ResponseBody.create(mediaType, srcBuffer)).build();
       HttpResponse httpResponse = new HttpResponse(copy);
       ResponseCrypto.prepare(httpResponse);
       String data = ResponseCrypto.decrypt(httpResponse);
       ResponseBody responseBody = null;
       if (StringUtils.isNotEmpty(data)) {
           responseBody = ResponseBody.create(mediaType, data);
       }
       if (responseBody == null) {
           responseBody = ResponseBody.create(mediaType, srcBuffer);
       }
       return response.newBuilder().body(responseBody).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        return rewriteResponse(response);
    }
}
