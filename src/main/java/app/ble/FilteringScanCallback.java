package app.ble;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleScanPresenterImp;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One scan of BleScanner, run by BleManager's scan: filters its results by service UUID, name and
 * MAC, keeps the devices found, ends the scan at its timeout, and reports on the main thread.
 * onScanning gets every matching result, onDeviceFound each new device once.
 */
public abstract class FilteringScanCallback {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutStop = () -> BleScanner.getInstance().stopLeScan();
    private UUID[] serviceUuids;
    private String[] names;
    private String mac;
    private boolean fuzzy;
    private boolean connectAfterScan;
    private long timeOut;
    private BleScanPresenterImp scanListener;
    private CopyOnWriteArrayList<BleDevice> devices = new CopyOnWriteArrayList<>();
    private volatile boolean scanning;
    /** The callback of the BleManager scan now running for this scan, null when none runs. */
    private BleScanCallback bleManagerScan;

    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice result);

    public abstract void onDeviceFound(BleDevice device);

    public abstract void onScanFinished(CopyOnWriteArrayList<BleDevice> scanResultList);

    /**
     * Names match when the device name contains one of them (fuzzy) or equals one. With
     * connectAfterScan the scan ends at the first match.
     */
    public final void setScanConfig(String[] names, String mac, boolean fuzzy, boolean connectAfterScan,
                                    long timeOut, BleScanPresenterImp scanListener) {
        this.names = names;
        this.mac = mac;
        this.fuzzy = fuzzy;
        this.connectAfterScan = connectAfterScan;
        this.timeOut = timeOut;
        this.scanListener = scanListener;
        devices = new CopyOnWriteArrayList<>();
    }

    public final boolean isConnectAfterScan() {
        return connectAfterScan;
    }

    public final BleScanPresenterImp getScanListener() {
        return scanListener;
    }

    /**
     * Starts BleManager's scan and returns whether it is running. If BleManager's scan ends first
     * (its scan rule's timeout), this scan ends with it.
     */
    public final boolean startScan(UUID[] uuids) {
        serviceUuids = uuids;
        BleScanCallback callback = new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                if (bleManagerScan == this && scanning) {
                    handleResult(bleDevice);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                if (bleManagerScan == this) {
                    bleManagerScan = null;
                    BleScanner.getInstance().stopLeScan();
                }
            }
        };
        bleManagerScan = callback;
        BleManager.getInstance().scan(callback);
        if (BleManager.getInstance().getScanSate() != BleScanState.STATE_SCANNING) {
            bleManagerScan = null;
            return false;
        }
        return true;
    }

    /** Marks the scan as running: reports the start and ends the scan after its timeout. */
    public final void setScanning(boolean scanning) {
        this.scanning = scanning;
        if (scanning) {
            if (timeOut > 0) {
                mainHandler.postDelayed(timeoutStop, timeOut);
            }
            mainHandler.post(() -> onScanStarted(true));
        }
    }

    /** Stops BleManager's scan if this scan runs one, and the pending timeout. */
    public final void stopScan() {
        scanning = false;
        mainHandler.removeCallbacks(timeoutStop);
        BleScanCallback callback = bleManagerScan;
        bleManagerScan = null;
        if (callback != null) {
            BleManager.getInstance().cancelScan();
        }
    }

    /** Reports the end of the scan with the devices it found. */
    public final void release() {
        final CopyOnWriteArrayList<BleDevice> found = devices;
        mainHandler.post(() -> onScanFinished(found));
    }

    private void handleResult(final BleDevice device) {
        if (!advertisesService(device.getScanRecord())) {
            return;
        }
        if (!TextUtils.isEmpty(mac) && !mac.equalsIgnoreCase(device.getMac())) {
            return;
        }
        if (names != null && names.length > 0) {
            String remoteName = device.getName() == null ? "" : device.getName();
            boolean matched = false;
            for (String name : names) {
                if (fuzzy ? remoteName.contains(name) : remoteName.equals(name)) {
                    matched = true;
                }
            }
            if (!matched) {
                return;
            }
        }
        mainHandler.post(() -> onScanning(device));
        if (connectAfterScan) {
            if (devices.isEmpty()) {
                devices.add(device);
                mainHandler.post(() -> BleScanner.getInstance().stopLeScan());
            }
            return;
        }
        for (BleDevice known : devices) {
            if (known.getMac().equals(device.getMac())) {
                return;
            }
        }
        devices.add(device);
        mainHandler.post(() -> onDeviceFound(device));
    }

    /**
     * Whether the advertisement lists one of serviceUuids (always, when none are asked for). Reads
     * the 16-bit (AD types 0x02, 0x03) and 128-bit (0x06, 0x07) service UUID lists.
     */
    private boolean advertisesService(byte[] scanRecord) {
        if (serviceUuids == null || serviceUuids.length == 0) {
            return true;
        }
        int i = 0;
        while (scanRecord != null && i + 1 < scanRecord.length && scanRecord[i] != 0) {
            int length = scanRecord[i] & 0xFF;
            int type = scanRecord[i + 1] & 0xFF;
            int size = type == 0x02 || type == 0x03 ? 2 : type == 0x06 || type == 0x07 ? 16 : 0;
            for (int at = i + 2; size > 0 && at + size <= Math.min(i + 1 + length, scanRecord.length); at += size) {
                long msb = 0;
                long lsb = 0;
                if (size == 2) {
                    msb = ((scanRecord[at] & 0xFFL) | (scanRecord[at + 1] & 0xFFL) << 8) << 32 | 0x1000L;
                    lsb = 0x800000805F9B34FBL;
                } else {
                    for (int b = 0; b < 8; b++) {
                        lsb |= (scanRecord[at + b] & 0xFFL) << (8 * b);
                        msb |= (scanRecord[at + 8 + b] & 0xFFL) << (8 * b);
                    }
                }
                for (UUID uuid : serviceUuids) {
                    if (uuid.equals(new UUID(msb, lsb))) {
                        return true;
                    }
                }
            }
            i += length + 1;
        }
        return false;
    }
}
