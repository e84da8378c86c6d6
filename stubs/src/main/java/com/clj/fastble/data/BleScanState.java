// Stand-in for FastBle (com.clj.fastble, the BLE central library): only the members the app calls.
package com.clj.fastble.data;

public enum BleScanState {
    STATE_IDLE(-1), STATE_SCANNING(0X01);

    private final int code;

    BleScanState(int code) { this.code = code; }

    public int getCode() { return code; }
}
