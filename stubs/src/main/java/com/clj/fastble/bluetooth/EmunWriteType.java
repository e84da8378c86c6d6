// Stand-in for FastBle (com.clj.fastble, the BLE central library): only the members the app calls.
package com.clj.fastble.bluetooth;

/** Write type of a characteristic write. */
public enum EmunWriteType {
    Default, NoResponse, Signed
}
