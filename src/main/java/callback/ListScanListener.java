package callback;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanPresenterImp;
import com.clj.fastble.data.BleDevice;

/**
 * Listener of a scan that connects to the first matching device: it gets that device (null when
 * none matched), then the connect callbacks of BleGattCallback.
 */
public abstract class ListScanListener extends BleGattCallback implements BleScanPresenterImp {
    public abstract void onScanFinished(BleDevice scanResult);

    /** Every scan result, a device seen again included. */
    public void onLeScan(BleDevice bleDevice) {
    }
}
