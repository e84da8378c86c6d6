// Stand-in for FastBle (com.clj.fastble, the BLE central library): only the members the app calls.
package com.clj.fastble.data;

public enum BleScanState {
    STATE_IDLE(-1), STATE_SCANNING(0X01),
    // The fork's states for a scan being started or stopped, and for one that failed to start.
    STATE_STARTING(0X02), STATE_STOPPING(0X03), STATE_ERROR(0X04);

    private final int code;

    BleScanState(int code) { this.code = code; }

    public int getCode() { return code; }
}
