// Stand-in for FastBle (com.clj.fastble, the BLE central library): only the members the app calls.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

/** What every scan listener gets: the start result and each newly found device. */
public interface BleScanPresenterImp {
    void onScanStarted(boolean success);
    void onScanning(BleDevice bleDevice);
}
