// Stand-in for FastBle (com.clj.fastble, the BLE central library): only the members the app calls.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback implements BleScanPresenterImp {
    public abstract void onScanStarted(boolean success);
    public abstract void onScanning(BleDevice bleDevice);
    public abstract void onScanFinished(List<BleDevice> scanResultList);

    /** Every scan result, a device seen again included; onScanning gets each device once. */
    public void onLeScan(BleDevice bleDevice) {
    }
}
