/*
 * IOException subclass carrying a business status code, so it can be thrown wherever an
 * IOException is allowed, such as from an OkHttp interceptor.
 */
package com.evnofen.aimusic.base.http;

import java.io.IOException;

public class HttpBizException extends IOException {

    public static final int BIZ_CODE_JSON_ERROR = 0;
    public static final int BIZ_CODE_WSG = 1;

    /**
     * 0 为json解析异常
     */
    private int status;

    public HttpBizException(int bizCode, Throwable throwable) {
        super(throwable);
        status = bizCode;
    }


    public HttpBizException(int code, String message) {
        super(message);
        this.status = code;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Prefixes the status to the usual description, e.g. "bizStatus = 1;" followed by the class
     * name and message.
     */
    @Override public String toString() {
        return "bizStatus = " + status + ";" + super.toString();
    }
}
