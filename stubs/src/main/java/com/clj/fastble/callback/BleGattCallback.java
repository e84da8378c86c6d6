// Stand-in for FastBle (com.clj.fastble, the BLE central library): only the members the app calls.
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/** The fork's connect callback: onConnectSuccess also gets the GATT connect and service discovery times. */
public abstract class BleGattCallback extends BluetoothGattCallback {
    public abstract void onStartConnect();
    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);
    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status, long connectTime, long servicesDiscoveredTime);
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
