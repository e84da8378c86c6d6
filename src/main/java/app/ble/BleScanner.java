/*
 * Throttles, retries and tracks Bluetooth LE scans through one shared instance, and forwards scan
 * events to the listener set on the FilteringScanCallback. startLeScan runs its checks in a fixed
 * order (state, rate limit, stale state, adapter readiness), records the start time and hands off
 * to startLeScanWithRetry. That method moves the state to STARTING and then to SCANNING, or
 * schedules backoff retries. Deferred starts and retries share the main-looper handler, so
 * stopLeScan and forceResetScanState cancel all of them by clearing it. Rate limiting allows at
 * most five starts in any 30-second window, spaced at least one second apart.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import com.clj.fastble.BleManager;
import logging.Logger;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleScanPresenterImp;
import callback.ListScanListener;

public class BleScanner {


    public static String TAG = "BleScanner";

    /**
     * Counts consecutive failed start attempts for the current start; it is reset to 0 on success,
     * on giving up, and on stop or forced reset.
     */
    public int retryCount = 0;
    /**
     * Main-looper handler that holds every deferred start and retry;
     * removeCallbacksAndMessages(null) on it cancels all of them at once.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Start times in milliseconds, appended in call order, so index 0 is the oldest and the last
     * entry is the newest; getDelayForNextScan and canStartScan both rely on that order.
     */
    public final List<Long> scanTimestamps = new ArrayList<>();
    public BleScanState scanState = BleScanState.STATE_IDLE;
    /**
     * Time of the latest start attempt; startLeScan uses it to treat a non-IDLE state older than
     * 30 seconds as stale.
     */
    public long lastScanStartTime = 0;

    /**
     * The instance is created when this holder class is first initialized, which the first
     * getInstance call triggers.
     */
    public static class SingletonHolder {
        public static final BleScanner INSTANCE = new BleScanner();

        public static BleScanner get() {
            return INSTANCE;
        }
    }

    public static BleScanner getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Forwards scan events to the listener stored by setScanConfig. In connect-after-scan mode
     * that listener must be a ListScanListener, and otherwise a BleScanCallback, or the casts in
     * onScanning and onScanFinished throw.
     */
    public final FilteringScanCallback scanCallback = new FilteringScanCallback() {
        @Override
        public void onScanning(BleDevice result) {
            if (getCallback().isConnectAfterScan()) {
                ListScanListener listener = (ListScanListener) getCallback().getScanListener();
                if (listener != null) {
                    listener.onLeScan(result);
                }
            } else {
                BleScanCallback listener = (BleScanCallback) getCallback().getScanListener();
                if (listener != null) {
                    listener.onLeScan(result);
                }
            }
        }

        @Override
        public void onScanFinished(CopyOnWriteArrayList<BleDevice> scanResultList) {
            if (getCallback().isConnectAfterScan()) {
                 final List<BleDevice> a = scanResultList;
                final ListScanListener listener = (ListScanListener) getCallback().getScanListener();
                if (scanResultList != null && scanResultList.size() >= 1) {
                    if (listener != null) {
                        listener.onScanFinished(scanResultList.get(0));
                    }
                    // Only the first result is reported, and 100 ms later it is connected on the
                    // main thread with the same listener. This local handler is not the field, so
                    // stopLeScan and forceResetScanState do not cancel the pending connect.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BleManager.getInstance().connect(a.get(0), listener);
                        }
                    }, 100);
                } else {
                    // A null or empty result list is reported as null rather than as an empty
                    // list.
                    if (listener != null) {
                        listener.onScanFinished(null);
                    }
                }
            } else {
                BleScanCallback listener = (BleScanCallback) getCallback().getScanListener();
                if (listener != null) {
                    listener.onScanFinished(scanResultList);
                }
            }
        }

        @Override
        public void onScanStarted(boolean success) {
            BleScanPresenterImp listener = getCallback().getScanListener();
            if (listener != null) {
                listener.onScanStarted(success);
            }
        }

        @Override
        public void onDeviceFound(BleDevice device) {
            BleScanPresenterImp listener = getCallback().getScanListener();
            if (listener != null) {
                // A found device reaches the listener through its onScanning method.
                listener.onScanning(device);
            }
        }
    };

    public BleScanState getScanState() {
        return scanState;
    }

    // 开始扫描
    public void startScan(UUID[] uuids, String[] name, String mac, boolean isDeviceName, long timeOut, final BleScanCallback callback) {
        // Exact matching is always off on this path.
        startLeScan(uuids, name, mac, isDeviceName, false, timeOut, callback);
    }

    /**
     * Called right after canStartScan has pruned expired entries and refused, so it returns the
     * wait that refusal implies. A last start 400 ms ago gives 600. With five starts in the
     * window, the oldest at t, and now at t+20000, it gives 10100; the extra 100 ms lands past the
     * point where that oldest entry expires.
     */
    public final long getDelayForNextScan() {
        long currentTime = System.currentTimeMillis();
        
        // 检查最小间隔
        if (!scanTimestamps.isEmpty()) {
            long timeSinceLastScan = currentTime - scanTimestamps.get(scanTimestamps.size() - 1);
            if (timeSinceLastScan < 1000) { // 间隔不足1秒
                long delay = 1000 - timeSinceLastScan;
                Logger.debug(TAG, "getDelayForNextScan: minimum interval delay " + delay + "ms");
                return delay;
            }
        }
        
        // 检查速率限制
        if (scanTimestamps.size() >= 5) {
            long oldestInWindow = scanTimestamps.get(0);
            long delay = (oldestInWindow + 30100) - currentTime; // 加100ms缓冲
            Logger.debug(TAG, "getDelayForNextScan: rate limit delay " + delay + "ms");
            return Math.max(delay, 0);
        }
        
        return 0;
    }

    public final boolean isBluetoothReady() {
        try {
            // Any exception while querying the adapter is treated as not ready, so callers only
            // ever see false.
            BluetoothAdapter adapter = BleManager.getInstance().getBluetoothAdapter();
            if (adapter == null) {
                Logger.error(TAG, "isBluetoothReady: BluetoothAdapter is null");
                return false;
            }
            
            if (!adapter.isEnabled()) {
                Logger.error(TAG, "isBluetoothReady: Bluetooth is not enabled");
                return false;
            }
            
            int state = adapter.getState();
            if (state != BluetoothAdapter.STATE_ON) {
                Logger.error(TAG, "isBluetoothReady: Bluetooth state is not ON, current state: " + state);
                return false;
            }
            
            Logger.debug(TAG, "isBluetoothReady: Bluetooth is ready");
            return true;
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "isBluetoothReady: exception occurred", e);
            return false;
        }
    }

    public static boolean isOlderThanWindow(long currentTime, Long timestamp) {
        // The comparison is strict, so a timestamp exactly 30000 ms old still counts toward the
        // limit.
        return currentTime - timestamp > 30000; // 30秒窗口
    }

    public final boolean canStartScan() {
        long currentTime = System.currentTimeMillis();
        
        // 清理过期的时间戳
        scanTimestamps.removeIf(timestamp -> isOlderThanWindow(currentTime, timestamp));
        
        // 检查速率限制：每30秒最多5次
        if (scanTimestamps.size() >= 5) {
            Logger.warn(TAG, "canStartScan: rate limit exceeded, " + scanTimestamps.size() + " scans in last 30s");
            return false;
        }
        
        // 检查最小间隔：每次扫描间隔至少1秒
        if (!scanTimestamps.isEmpty()) {
            long lastScanTime = scanTimestamps.get(scanTimestamps.size() - 1);
            long timeSinceLastScan = currentTime - lastScanTime;
            if (timeSinceLastScan < 1000) {
                Logger.warn(TAG, "canStartScan: minimum interval not met, last scan " + timeSinceLastScan + "ms ago");
                return false;
            }
        }
        
        Logger.debug(TAG, "canStartScan: OK, " + scanTimestamps.size() + " scans in window");
        return true;
    }

    public final void recordScanStart() {
        // startLeScan calls this once per accepted start, before any retry; retries add no
        // entries, so they do not count toward the rate limit.
        long currentTime = System.currentTimeMillis();
        scanTimestamps.add(currentTime);
        Logger.debug(TAG, "recordScanStart: recorded scan at " + currentTime + ", total records: " + scanTimestamps.size());
    }

    public final void updateScanState(BleScanState newState) {
        Logger.info(TAG, String.format("updateBleScanState mBleScanState:%s bleScanState:%s", scanState, newState));
        scanState = newState;
    }

    public final long calculateRetryDelay(int retryCount) {
        // 指数退避：1s, 2s, 4s, 8s...
        long delay = Math.min((1L << (retryCount - 1)) * 1000, 8000); // 最大8秒
        delay = Math.max(delay, 1000); // 最小1秒
        Logger.debug(TAG, "calculateRetryDelay: retry " + retryCount + ", delay " + delay + "ms");
        return delay;
    }

    public final void forceResetScanState() {
        Logger.warn(TAG, "forceResetScanState: resetting from state " + scanState);
        try {
            // Exceptions from stopScan are logged and ignored so that the state reset below still
            // happens.
            scanCallback.stopScan();
        } catch (Exception e) {
            Logger.warnWithThrowable(TAG, "forceResetScanState: stopLeScan exception (expected)", e);
        }
        updateScanState(BleScanState.STATE_IDLE);
        retryCount = 0;
        // This cancels deferred starts and pending retries alike.
        handler.removeCallbacksAndMessages(null);
        Logger.info(TAG, "forceResetScanState: reset completed");
    }

    // 开始扫描，带限流和状态管理
    public final synchronized void startLeScan(UUID[] uuids, String[] name, String mac, boolean isDeviceName, boolean isExactly, long timeOut, final BleScanPresenterImp callback) {
        // Deferred starts come back into this method through the handler, so they pass every check
        // again instead of skipping ahead.
        Logger.info(TAG, "startLeScan-- currentState: " + scanState + ", retryCount: " + retryCount);
        
        // 1. 状态预检查
        if (scanState == BleScanState.STATE_SCANNING || scanState == BleScanState.STATE_STARTING) {
            Logger.warn(TAG, "scan action already exists, currentState: " + scanState + ", complete the previous scan action first");
            if (callback != null) {
                callback.onScanStarted(false);
            }
            return;
        }
        
        // 2. 限流检查
        if (!canStartScan()) {
            Logger.warn(TAG, "Scan rate limit exceeded, delaying scan");
            long delay = getDelayForNextScan();
            
            // The deferral does not notify the callback; when it fires, it repeats the whole check
            // sequence.
            handler.postDelayed(() -> startLeScan(uuids, name, mac, isDeviceName, isExactly, timeOut, callback), delay);
            return;
        }
        
        // 3. 状态同步检查 - 如果状态不一致，强制重置
        if (scanState == BleScanState.STATE_ERROR || 
            (System.currentTimeMillis() - lastScanStartTime > 30000 && scanState != BleScanState.STATE_IDLE)) {
            Logger.warn(TAG, "Force reset scan state from: " + scanState + " to IDLE");
            forceResetScanState();
        }
        
        // 4. 蓝牙状态检查
        if (!isBluetoothReady()) {
            Logger.error(TAG, "Bluetooth not ready for scanning");
            // Leaving the state at ERROR sends the next startLeScan through the forced reset in
            // step 3.
            updateScanState(BleScanState.STATE_ERROR);
            if (callback != null) {
                callback.onScanStarted(false);
            }
            return;
        }
        
        // 5. 记录扫描开始
        recordScanStart();
        
        // 6. 开始扫描
        startLeScanWithRetry(uuids, name, mac, isDeviceName, isExactly, timeOut, callback);
    }

    // 带重试机制的扫描启动
    public final void startLeScanWithRetry(UUID[] uuids, String[] name, String mac, boolean isDeviceName, boolean isExactly, long timeOut, final BleScanPresenterImp callback) {
        // Three failed attempts in a row end the start: the state becomes ERROR and the callback
        // hears false.
        if (retryCount >= 3) {
            Logger.error(TAG, "startLeScanWithRetry: max retry count reached (3), giving up");
            updateScanState(BleScanState.STATE_ERROR);
            retryCount = 0;
            if (callback != null) {
                callback.onScanStarted(false);
            }
            return;
        }
        
        Logger.info(TAG, "startLeScanWithRetry: attempt " + (retryCount + 1) + "/3");
        updateScanState(BleScanState.STATE_STARTING);
        // This is set on every attempt, so retries also restart the 30-second staleness clock.
        lastScanStartTime = System.currentTimeMillis();
        
        // The config must be in place before startScan so that events from the new scan reach this
        // call's listener.
        scanCallback.setScanConfig(name, mac, isDeviceName, isExactly, timeOut, callback);
        
        try {
            boolean scanStarted = scanCallback.startScan(uuids) ;
            Logger.info(TAG, "startLeScanWithRetry: startLeScan result = " + scanStarted);
            
            if (scanStarted) {
                updateScanState(BleScanState.STATE_SCANNING);
                retryCount = 0;
                scanCallback.setScanning(true);
                Logger.info(TAG, "startLeScanWithRetry: scan started successfully");
                
            } else {
                // The state stays STARTING while the retry waits, which keeps new startLeScan
                // calls out; stopLeScan cancels the queued retry.
                retryCount++;
                long delay = calculateRetryDelay(retryCount);
                Logger.warn(TAG, "startLeScanWithRetry: scan start failed, scheduling retry " + retryCount + " in " + delay + "ms");
                
                handler.postDelayed(() -> startLeScanWithRetry(uuids, name, mac, isDeviceName, isExactly, timeOut, callback), delay);
                
            }
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "startLeScanWithRetry: startLeScan exception", e);
            // An exception counts as a failed start and gets the same backoff as a false result.
            retryCount++;
            long delay = calculateRetryDelay(retryCount);
            Logger.warn(TAG, "startLeScanWithRetry: scan start failed, scheduling retry " + retryCount + " in " + delay + "ms");
            
            handler.postDelayed(() -> startLeScanWithRetry(uuids, name, mac, isDeviceName, isExactly, timeOut, callback), delay);
            
        }
    }

    private FilteringScanCallback getCallback() {
        return scanCallback;
    }

    // 停止扫描，带状态管理
    public synchronized void stopLeScan() {
        Logger.info(TAG, "stopLeScan-- currentState: " + scanState);
        
        // Stopping an IDLE scanner only cancels starts still queued on this handler.
        if (scanState == BleScanState.STATE_IDLE) {
            Logger.warn(TAG, "stopLeScan: already in IDLE state");
            handler.removeCallbacksAndMessages(null);
            return;
        }
        
        // STOPPING lasts only while stopScan runs, because the finally block always returns the
        // state to IDLE.
        updateScanState(BleScanState.STATE_STOPPING);
        
        try {
                scanCallback.stopScan() ;
                Logger.info(TAG, "stopLeScan: successfully stopped");
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "stopLeScan: exception occurred", e);
        } finally {
            // 无论是否成功，都重置状态
            updateScanState(BleScanState.STATE_IDLE);
            retryCount = 0;
            handler.removeCallbacksAndMessages(null);
            // release comes after the handler is cleared, so a start queued before the stop cannot
            // fire after it.
            scanCallback.release();
        }
    }

}
