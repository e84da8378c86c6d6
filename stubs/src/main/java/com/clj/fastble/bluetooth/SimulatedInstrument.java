// Stand-in for FastBle: the radio between this phone (central) and the instrument. There is no
// Bluetooth stack here, so the instrument is the app's own peripheral side (ble/service/BLEPeripheral)
// running in the same process: its GATT server, advertisement and notifications are handed to this
// link by the Bluetooth framework emulation (under Robolectric: the shadows named in
// src/test/resources/robolectric.properties); BleManager hands the central's writes to it.
package com.clj.fastble.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.AdvertiseData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SimulatedInstrument {
    /** The instrument's address as the phone sees it. */
    public static final String MAC = "C0:FF:EE:00:00:01";
    /** The phone's address as the instrument sees it. */
    public static final String CENTRAL_MAC = "C0:FF:EE:00:00:02";

    public static volatile BluetoothGattServerCallback server;
    public static final List<BluetoothGattService> services = new CopyOnWriteArrayList<>();
    public static volatile AdvertiseData advertiseData;
    public static volatile String name;

    public interface Listener {
        void onNotify(BluetoothGattCharacteristic characteristic, byte[] value);
    }

    public static volatile Listener central;

    private SimulatedInstrument() {
    }

    /** The peripheral opened its GATT server and added a service. */
    public static void attach(BluetoothGattServerCallback callback, BluetoothGattService service) {
        server = callback;
        services.remove(service);
        services.add(service);
    }

    /** The peripheral closed its GATT server. */
    public static void detach() {
        server = null;
        services.clear();
        advertiseData = null;
    }

    public static boolean isAdvertising() {
        return advertiseData != null && server != null;
    }

    /** The peripheral notified a characteristic: deliver it to the central's notify callback. */
    public static boolean notifyCentral(BluetoothDevice device, BluetoothGattCharacteristic characteristic, byte[] value) {
        Listener listener = central;
        if (listener == null || device == null || !CENTRAL_MAC.equals(device.getAddress())) {
            return false;
        }
        listener.onNotify(characteristic, value == null ? null : value.clone());
        return true;
    }
}
