/*
 * Callback types for HTTP results. strResultCallback.onResponse sends a Result with code exactly
 * 200 to onSuccess and any other code, including other 2xx codes, to onFailure. It ignores its
 * flag and never calls onRedirect.
 */
package com.telneria.apm.network;

import java.net.HttpURLConnection;

public class HTTPCallback {

    public interface stringCallback {
        void onResponse(HttpURLConnection connection, boolean deleteEvents);

        void onFailure(int code, String reason);
    }

    /**
     * 批量上报结果：200 走 onSuccess，其余走 onFailure
     */
    public abstract static class strResultCallback {
        public void onResponse(Result result, boolean flag) {
            if (result.code == 200) {
                onSuccess(result.code, result.data);
            } else {
                onFailure(result.code, result.data);
            }
        }

        public abstract void onSuccess(int stateCode, String message);

        public abstract void onFailure(int resCode, String message);

        public abstract void onRedirect(int status, String content, boolean flag);
    }
}
