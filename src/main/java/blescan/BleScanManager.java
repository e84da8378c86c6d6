package blescan;

import com.clj.fastble.BleManager;
import com.evnofen.aimusic.ble.client.BleController;

/** Stops a running BLE scan (the scan screens call it on close). */
public class BleScanManager {
    private static final BleScanManager INSTANCE = new BleScanManager();

    public static BleScanManager getInstance() {
        return INSTANCE;
    }

    public void cancelScan() {
        BleManager.getInstance().cancelScan();
    }

    public void stopScan() {
        BleController.INSTANCE.stopScan();
    }
}
