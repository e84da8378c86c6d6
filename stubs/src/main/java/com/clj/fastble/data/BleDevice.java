// Stand-in for FastBle (com.clj.fastble, the BLE central library): only the members the app calls.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    /**
     * Set only in the constructor here, while FastBle's BleDevice also offers setters for device,
     * scan record, RSSI and timestamp.
     */
    private final BluetoothDevice mDevice;
    private final byte[] mScanRecord;
    private final int mRssi;
    private final long mTimestampNanos;
    private long scanTime;

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        mDevice = device;
        mRssi = rssi;
        mScanRecord = scanRecord;
        mTimestampNanos = timestampNanos;
    }

    @SuppressWarnings("MissingPermission")
    public String getName() { return mDevice == null ? null : mDevice.getName(); }
    public String getMac() { return mDevice == null ? null : mDevice.getAddress(); }
    public String getKey() { return mDevice == null ? "" : mDevice.getName() + mDevice.getAddress(); }
    public BluetoothDevice getDevice() { return mDevice; }
    public byte[] getScanRecord() { return mScanRecord; }
    public int getRssi() { return mRssi; }
    public long getTimestampNanos() { return mTimestampNanos; }
    public long getScanTime() { return scanTime; }
    public void setScanTime(long scanTime) { this.scanTime = scanTime; }
}
