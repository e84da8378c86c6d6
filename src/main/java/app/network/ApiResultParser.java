/*
 * Turns a JSON response string into an ApiResult that holds a code, a success flag, an error
 * message and the data field as a string. Success is decided by a fixed set of status and code
 * values; for any other value the message is taken from message or else msg. A parse failure
 * yields an unsuccessful result carrying the exception text, with the same code and error-text
 * rules applied.
 */
package app.network;

import org.json.JSONObject;

/**
 * ApiResult 解析器
 */
public class ApiResultParser {

    public static final String SIGN = "sign";

    /**
     * 解析接口返回的 JSON 结果
     *
     * @param jsonStr 返回的结果
     */
    public static ApiResult parse(String jsonStr) {
        ApiResult result;

        int code = -1;
        int status = -1;
        String dataNode = "data";
        String message = null;

        boolean isSuccess = false;
        try {
            JSONObject json = new JSONObject(jsonStr);
            // A missing status stays -1, so it does not override code:
            // {"code":20000} gives success true and code 20000.
            status = json.optInt("status", -1);
            // optInt without a fallback gives 0 for a missing key, so code leaves -1 as soon as
            // the JSON parses.
            code = json.optInt("code");
            String dataStr = null;
            // A single matching value is enough. The data field is then kept as text, and
            // optString gives an empty string when it is missing.
            if (status == 200000 || code == 20000 || code ==
                    20004 || code == 200010) {
                dataStr = json.optString(dataNode);
                isSuccess = true;
            } else if (json.has("message")) {
                message = json.optString("message");
            } else if (json.has("msg")) {
                message = json.optString("msg");
            }

            result = new ApiResult();
            result.data = dataStr;
            result.errorMsg = message;
            result.success = isSuccess;
            // Status is applied after code, so when both are present status wins:
            // {"code":20004,"status":3} gives success true and code 3.
            if (code != -1) {
                result.code = code;
            }
            if (status != -1) {
                result.code = status;
            }

            // A code of 100000 overrides any status.
            if(code == 100000){
                result.code = 100000;
            }

            // A message containing "error" in any letter case, or a code of 400001, is replaced by
            // a fixed user-facing text.
            if ((message != null && message.toLowerCase().contains("error")) || code == 400001) {
                result.errorMsg = "服务器异常,请稍后再试";
            }
            return result;
        } catch (Exception e) {
            // When the JSONObject constructor throws, code and status are still -1, so result.code
            // below keeps its default of 0.
            message = e.getMessage();
        } catch (Throwable t) {
            message = null;
        }
        result = new ApiResult();
        result.data = null;
        result.errorMsg = message;
        result.success = false;
        if (code != -1) {
            result.code = code;
        }
        if (status != -1) {
            result.code = status;
        }

        if(code == 100000){
            result.code = 100000;
        }
        if ((message != null && message.toLowerCase().contains("error")) || code == 400001) {
            result.errorMsg = "服务器异常,请稍后再试";
        }
        return result;
    }

    /**
     * Plain holder. code stays 0 when neither code nor status was applied; toString leaves code
     * out.
     */
    public static class ApiResult {

        public int code;
        public boolean success;
        public String errorMsg;
        public String data;

        @Override
        public String toString() {
            return "ReqResult{" +
                    "isSuccess=" + success +
                    ", errorMsg='" + errorMsg + '\'' +
                    ", data='" + data + '\'' +
                    '}';
        }
    }

}
