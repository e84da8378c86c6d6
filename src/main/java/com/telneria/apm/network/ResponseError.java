/*
 * Local error codes 1001 to 1004, each paired with a reason string, for a missing server URL, an
 * empty event list, an HTTP exception and a failed send. These codes lie outside the range of HTTP
 * status codes, so the two cannot collide.
 */
package com.telneria.apm.network;

public enum ResponseError {
    SERVER_URL_IS_NULL(1001, "server url is null"),
    EVENT_LIST_IS_EMPTY(1002, "event list is empty"),
    HTTP_REQUEST_EXCEPTION(1003, "http request exception"),
    EVENT_SEND_FAILED_ERROR(1004, "event send failed");

    private final int code;
    private final String reason;

    ResponseError(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }
}
