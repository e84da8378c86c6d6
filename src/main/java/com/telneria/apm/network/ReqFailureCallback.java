/*
 * A single abstract hook whose run receives the status code, the response headers, the reason text
 * and the request headers that were used.
 */
package com.telneria.apm.network;

import java.util.List;
import java.util.Map;

/**
 * 上报请求非200时回调：状态码、响应头、原因、本次请求头
 */
public abstract class ReqFailureCallback {
    public abstract void run(int code, Map<String, List<String>> responseHeaders, String reason,
                             Map<String, String> authHeaders);
}
