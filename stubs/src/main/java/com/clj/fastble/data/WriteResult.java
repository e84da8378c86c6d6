// Stand-in for FastBle (com.clj.fastble, the BLE central library): only the members the app calls.
package com.clj.fastble.data;

/** Result of one synchronous characteristic write: code 0 is success. */
public class WriteResult {
    private final boolean success;
    private final int code;
    private final String message;

    public WriteResult(boolean success, int code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    public boolean getSuccess() { return success; }
    public int getCode() { return code; }
    public String getMessage() { return message; }
}
