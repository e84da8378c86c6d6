// Stand-in for FastBle (com.clj.fastble, the BLE central library): only the members the app calls.
// A scan finds the simulated instrument (bluetooth/SimulatedInstrument) while it advertises; connect,
// notify, write, read and disconnect go to it in-process, each callback posted to the main thread as
// the library does.
package com.clj.fastble;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;

import com.clj.fastble.bluetooth.SimulatedInstrument;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.CharacteristicException;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("MissingPermission")
public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger requestId = new AtomicInteger();
    private final Map<UUID, BleNotifyCallback> notifyCallbacks = new ConcurrentHashMap<>();
    private Application context;
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();
    private BleScanState scanState = BleScanState.STATE_IDLE;
    private BleScanCallback scanCallback;
    private BleDevice connectedDevice;
    private BluetoothGatt gatt;
    private BleGattCallback gattCallback;
    private int operateTimeout = 5000;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRuleConfig = config;
    }

    public BleManager enableLog(boolean enable) {
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        if (context == null) return BluetoothAdapter.getDefaultAdapter();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    /** Scans for the rule's time; the simulated instrument is found when it advertises a wanted service. */
    public void scan(BleScanCallback callback) {
        if (!isBlueEnable()) {
            callback.onScanStarted(false);
            return;
        }
        scanCallback = callback;
        scanState = BleScanState.STATE_SCANNING;
        callback.onScanStarted(true);
        final List<BleDevice> found = new ArrayList<>();
        mainHandler.post(() -> {
            if (scanCallback != callback) return;
            BleDevice device = instrumentDevice();
            if (device != null) {
                found.add(device);
                callback.onScanning(device);
            }
        });
        mainHandler.postDelayed(() -> finishScan(callback, found), scanRuleConfig.getScanTimeOut());
    }

    public void cancelScan() {
        BleScanCallback callback = scanCallback;
        if (callback != null) {
            mainHandler.removeCallbacksAndMessages(null);
            BleDevice device = instrumentDevice();
            List<BleDevice> found = new ArrayList<>();
            if (device != null) found.add(device);
            finishScan(callback, found);
        }
    }

    private void finishScan(BleScanCallback callback, List<BleDevice> found) {
        if (scanCallback != callback) return;
        scanCallback = null;
        scanState = BleScanState.STATE_IDLE;
        callback.onScanFinished(found);
    }

    private BleDevice instrumentDevice() {
        if (!SimulatedInstrument.isAdvertising()) return null;
        List<ParcelUuid> advertised = SimulatedInstrument.advertiseData.getServiceUuids();
        UUID[] wanted = scanRuleConfig.getServiceUuids();
        if (wanted != null && wanted.length > 0) {
            boolean match = false;
            for (UUID uuid : wanted) {
                if (advertised != null && advertised.contains(new ParcelUuid(uuid))) match = true;
            }
            if (!match) return null;
        }
        BluetoothDevice device = getBluetoothAdapter().getRemoteDevice(SimulatedInstrument.MAC);
        return new BleDevice(device, -50, scanRecord(), SystemClock.elapsedRealtimeNanos());
    }

    /** The advertisement as raw AD structures: name, manufacturer data, 128-bit service UUIDs. */
    private byte[] scanRecord() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String name = SimulatedInstrument.name;
        if (name != null) {
            byte[] bytes = name.getBytes();
            out.write(bytes.length + 1);
            out.write(0x09);
            out.write(bytes, 0, bytes.length);
        }
        android.util.SparseArray<byte[]> manufacturer = SimulatedInstrument.advertiseData.getManufacturerSpecificData();
        for (int i = 0; i < manufacturer.size(); i++) {
            byte[] data = manufacturer.valueAt(i);
            out.write(data.length + 3);
            out.write(0xFF);
            out.write(manufacturer.keyAt(i) & 0xFF);
            out.write((manufacturer.keyAt(i) >> 8) & 0xFF);
            out.write(data, 0, data.length);
        }
        List<ParcelUuid> uuids = SimulatedInstrument.advertiseData.getServiceUuids();
        if (uuids != null) {
            for (ParcelUuid uuid : uuids) {
                out.write(17);
                out.write(0x07);
                long lsb = uuid.getUuid().getLeastSignificantBits();
                long msb = uuid.getUuid().getMostSignificantBits();
                for (int i = 0; i < 8; i++) out.write((int) (lsb >> (8 * i)) & 0xFF);
                for (int i = 0; i < 8; i++) out.write((int) (msb >> (8 * i)) & 0xFF);
            }
        }
        return out.toByteArray();
    }

    /** Connects to the simulated instrument: GATT connect, service discovery, then onConnectSuccess. */
    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        callback.onStartConnect();
        long start = System.currentTimeMillis();
        if (!SimulatedInstrument.isAdvertising() || !SimulatedInstrument.MAC.equals(bleDevice.getMac())) {
            mainHandler.postDelayed(() -> callback.onConnectFail(bleDevice, new OtherException("GATT connect failed, status 133")), 100);
            return null;
        }
        BluetoothGatt newGatt = bleDevice.getDevice().connectGatt(context, false, callback);
        gatt = newGatt;
        gattCallback = callback;
        connectedDevice = bleDevice;
        SimulatedInstrument.central = (characteristic, value) -> mainHandler.post(() -> {
            BleNotifyCallback notify = notifyCallbacks.get(characteristic.getUuid());
            if (notify != null) notify.onCharacteristicChanged(value);
        });
        SimulatedInstrument.server.onConnectionStateChange(central(), BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        mainHandler.post(() -> {
            long connected = System.currentTimeMillis();
            newGatt.discoverServices();
            callback.onConnectSuccess(bleDevice, newGatt, BluetoothGatt.GATT_SUCCESS, connected - start, System.currentTimeMillis() - connected);
        });
        return newGatt;
    }

    private BluetoothDevice central() {
        return getBluetoothAdapter().getRemoteDevice(SimulatedInstrument.CENTRAL_MAC);
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        return isConnected(bleDevice) ? gatt : null;
    }

    public boolean isConnected(BleDevice bleDevice) {
        return bleDevice != null && connectedDevice != null && connectedDevice.getMac().equals(bleDevice.getMac());
    }

    public void disconnect(BleDevice bleDevice) {
        if (isConnected(bleDevice)) closeLink(true, BluetoothGatt.GATT_SUCCESS);
    }

    public void disconnectAllDevice() {
        if (connectedDevice != null) closeLink(true, BluetoothGatt.GATT_SUCCESS);
    }

    /** The instrument went away (its GATT server closed): the central sees a disconnect. */
    public void onInstrumentLost(int status) {
        if (connectedDevice != null) closeLink(false, status);
    }

    private void closeLink(boolean isActive, int status) {
        BleDevice device = connectedDevice;
        BluetoothGatt oldGatt = gatt;
        BleGattCallback callback = gattCallback;
        connectedDevice = null;
        gatt = null;
        gattCallback = null;
        notifyCallbacks.clear();
        SimulatedInstrument.central = null;
        if (SimulatedInstrument.server != null) {
            SimulatedInstrument.server.onConnectionStateChange(central(), status, BluetoothProfile.STATE_DISCONNECTED);
        }
        if (oldGatt != null) oldGatt.close();
        mainHandler.post(() -> callback.onDisConnected(isActive, device, oldGatt, status));
    }

    private BluetoothGattCharacteristic characteristic(String serviceUuid, String characteristicUuid) {
        for (BluetoothGattService service : SimulatedInstrument.services) {
            if (service.getUuid().toString().equalsIgnoreCase(serviceUuid)) {
                return service.getCharacteristic(UUID.fromString(characteristicUuid));
            }
        }
        return null;
    }

    public void notify(BleDevice bleDevice, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        BluetoothGattCharacteristic characteristic = characteristic(serviceUuid, notifyUuid);
        if (!isConnected(bleDevice) || characteristic == null) {
            mainHandler.post(() -> callback.onNotifyFailure(new CharacteristicException("this characteristic not support notify!")));
            return;
        }
        notifyCallbacks.put(characteristic.getUuid(), callback);
        mainHandler.post(callback::onNotifySuccess);
    }

    public boolean stopNotify(BleDevice bleDevice, String serviceUuid, String notifyUuid) {
        return notifyCallbacks.remove(UUID.fromString(notifyUuid)) != null;
    }

    /** Writes to the instrument: its GATT server gets the write request, then onWriteSuccess. */
    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        BluetoothGattCharacteristic characteristic = characteristic(serviceUuid, writeUuid);
        if (!isConnected(bleDevice) || characteristic == null || data == null) {
            mainHandler.post(() -> callback.onWriteFailure(new CharacteristicException("this characteristic not support write!")));
            return;
        }
        byte[] value = data.clone();
        mainHandler.post(() -> {
            SimulatedInstrument.server.onCharacteristicWriteRequest(central(), requestId.incrementAndGet(),
                    characteristic, false, false, 0, value);
            callback.onWriteSuccess(1, 1, value);
        });
    }

    public void read(BleDevice bleDevice, String serviceUuid, String readUuid, BleReadCallback callback) {
        BluetoothGattCharacteristic characteristic = characteristic(serviceUuid, readUuid);
        if (!isConnected(bleDevice) || characteristic == null) {
            mainHandler.post(() -> callback.onReadFailure(new CharacteristicException("this characteristic not support read!")));
            return;
        }
        mainHandler.post(() -> callback.onReadSuccess(characteristic.getValue()));
    }

    public void readRssi(BleDevice bleDevice, BleRssiCallback callback) {
        if (!isConnected(bleDevice)) {
            mainHandler.post(() -> callback.onRssiFailure(new OtherException("not connected")));
            return;
        }
        mainHandler.post(() -> callback.onRssiSuccess(bleDevice.getRssi()));
    }

    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        if (!isConnected(bleDevice)) {
            mainHandler.post(() -> callback.onSetMTUFailure(new OtherException("not connected")));
            return;
        }
        gatt.requestMtu(mtu);
        mainHandler.post(() -> callback.onMtuChanged(mtu));
    }

    public boolean requestConnectionPriority(BleDevice bleDevice, int connectionPriority) {
        return isConnected(bleDevice) && gatt.requestConnectionPriority(connectionPriority);
    }
}
