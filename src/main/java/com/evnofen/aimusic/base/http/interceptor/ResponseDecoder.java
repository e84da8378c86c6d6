/*
 * Decodes a response body string according to three flags that V2ResponseInterceptor derives from
 * response headers.
 */
package com.evnofen.aimusic.base.http.interceptor;

public interface ResponseDecoder {
    String decode(String body, boolean isBase64, boolean isWsg, boolean isGzip);

}
