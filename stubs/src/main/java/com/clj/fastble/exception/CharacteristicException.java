// Stand-in for FastBle (com.clj.fastble, the BLE central library): only the members the app calls.
package com.clj.fastble.exception;

/** The characteristic to operate on was not found (or lost) on the connected device. */
public class CharacteristicException extends BleException {
    public CharacteristicException(String description) {
        super(ERROR_CODE_OTHER, description);
    }
}
