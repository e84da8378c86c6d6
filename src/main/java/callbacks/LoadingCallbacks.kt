package callbacks

/**
 * Set by a host activity that asked for a BLE scan while Bluetooth was being enabled.
 */
interface LoadingCallbacks {
    fun setStartScanRequested(isStartScanReq: Boolean) {}
}
