// Stand-in for FastBle (com.clj.fastble, the BLE central library): only the members the app calls.
package com.clj.fastble.data;

/** Result of a connect-type operation: success, message and code. */
public class BleResult {
    private final boolean success;
    private final String message;
    private final int code;

    public BleResult(boolean success, String message, int code) {
        this.success = success;
        this.message = message;
        this.code = code;
    }

    public boolean getSuccess() { return success; }
    public String getMessage() { return message; }
    public int getCode() { return code; }
}
