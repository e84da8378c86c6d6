/*
 * Activity for testing by hand how the shared BleScanner handles its scan state. Five buttons run
 * a normal scan, a looping stress test, three staggered starts with no stop between them, a long
 * scan that is forced to stop and restart, and a reset. Every scan-start result updates three
 * shared atomic counters. Callbacks refresh the status text and add timestamped lines to a
 * scrolling log. All delayed work goes through one main-looper Handler. Stopping the stress test,
 * resetting or destroying the activity clears that Handler wholesale, and the stress loop reads
 * stressRunning before each new scan.
 */
package com.evnofen.aimusic.test.ble;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.evnofen.aimusic.R;
import com.evnofen.aimusic.base.BaseActivity;

import app.ble.BleScanner;
import logging.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * BLE扫描状态测试活动
 */
public class BleScanTestActivity extends BaseActivity {

    public Button normalScanButton;
    public Button stressTestButton;
    public Button stateTestButton;
    public Button interruptTestButton;
    public Button resetButton;
    public TextView statusText;
    public TextView resultText;

    /**
     * Bound to the main looper, so every delayed step runs on the UI thread and can touch the
     * views directly.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The counters are shared by all four tests, so numbers keep adding up across tests until
     * resetTest zeroes them.
     */
    public AtomicInteger scanCount = new AtomicInteger(0);
    public AtomicInteger successCount = new AtomicInteger(0);
    public AtomicInteger failureCount = new AtomicInteger(0);
    /**
     * The only stop signal for the stress loop; both runStressTest and continueStressTest read it
     * before starting another scan.
     */
    public boolean stressRunning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_scan_test);
        bindViews();
        // Only warns with a toast; the buttons still work with Bluetooth off, so scans may then
        // report failure.
        checkBluetooth();
        updateStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag first means a late scan-started callback may still post a
        // continuation, but that continuation sees false and starts nothing.
        stressRunning = false;
        handler.removeCallbacksAndMessages(null);
        // Stops any scan still running on the shared scanner instance, which is not tied to this
        // activity's lifetime.
        BleScanner.getInstance().stopLeScan();
    }

    private void bindViews() {
        normalScanButton = findViewById(R.id.btn_normal_scan);
        stressTestButton = findViewById(R.id.btn_stress_test);
        stateTestButton = findViewById(R.id.btn_state_test);
        interruptTestButton = findViewById(R.id.btn_interrupt_test);
        resetButton = findViewById(R.id.btn_reset);
        statusText = findViewById(R.id.tv_status);
        resultText = findViewById(R.id.tv_result);

        normalScanButton.setOnClickListener(this::onNormalScanClick);
        stressTestButton.setOnClickListener(this::onStressClick);
        stateTestButton.setOnClickListener(this::onStateTestClick);
        interruptTestButton.setOnClickListener(this::onInterruptClick);
        resetButton.setOnClickListener(this::onResetClick);
    }

    public final void checkBluetooth() {
        BleManager manager = BleManager.getInstance();
        if (!manager.isBlueEnable()) {
            Toast.makeText(this, "请开启蓝牙", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateStatus() {
        // Called after every start result and scan finish, so the shown scanner state is the one
        // right after that event.
        BleScanState scanState = BleScanner.getInstance().getScanState();
        String status = "当前状态: " + scanState +
                "\n扫描次数: " + scanCount.get() +
                "\n成功次数: " + successCount.get() +
                "\n失败次数: " + failureCount.get();
        statusText.setText(status);
    }

    public final void appendLog(final String message) {
        // Posts to the UI thread so callbacks can log from any thread; building the timestamp
        // inside the post keeps SimpleDateFormat on one thread.
        runOnUiThread(() -> {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
            String timestamp = sdf.format(new Date());
            String logMessage = timestamp + ": " + message + "\n";
            resultText.append(logMessage);

            // getLineTop(lineCount) is the bottom of the last line. For example, 40 lines of 50 px
            // give 2000; in a 600 px view the scroll is 1400, which puts the last line at the
            // bottom. A value of zero or less means the text fits and no scroll happens.
            final int scrollAmount = resultText.getLayout().getLineTop(resultText.getLineCount()) - resultText.getHeight();
            if (scrollAmount > 0) {
                resultText.scrollTo(0, scrollAmount);
            }
        });
    }

    public final void onNormalScanClick(View view) {
        runNormalScanTest();
    }

    public final void onStressClick(View view) {
        toggleStressTest();
    }

    public final void onStateTestClick(View view) {
        runStateTest();
    }

    public final void onInterruptClick(View view) {
        runInterruptTest();
    }

    public final void onResetClick(View view) {
        resetTest();
    }

    /**
     * 正常扫描测试
     */
    public final void runNormalScanTest() {
        Logger.log("BleScanTestActivity", "=== 开始正常扫描测试 ===");
        appendLog("开始正常扫描...");

        // The tests differ mainly in the numeric argument passed here: 10000 for this test, 2000
        // for stress, 5000 for state and 30000 for interrupt.
        BleScanner.getInstance().startScan(
                null,
                null,
                null,
                false,
                10000,
                new BleScanCallback() {
                    @Override
                    public void onScanStarted(boolean success) {
                        // scanCount rises on both outcomes, so after each callback it equals
                        // successCount plus failureCount.
                        scanCount.incrementAndGet();
                        if (success) {
                            successCount.incrementAndGet();
                            appendLog("扫描启动成功");
                        } else {
                            failureCount.incrementAndGet();
                            appendLog("扫描启动失败");
                        }
                        updateStatus();
                    }

                    @Override
                    public void onScanning(BleDevice device) {
                        appendLog("发现设备: " + device.getName() + " (" + device.getMac() + "), RSSI: " + device.getRssi());
                    }

                    @Override
                    public void onLeScan(BleDevice device) {
                    }

                    @Override
                    public void onScanFinished(List<BleDevice> scanList) {
                        // A null list is reported as zero devices.
                        appendLog("扫描完成，发现 " + (scanList != null ? scanList.size() : 0) + " 个设备");
                        updateStatus();
                    }
                }
        );
    }

    /**
     * 压力测试 - 多次快速扫描
     */
    public final void runStressTest() {
        // Guards against a continuation that was queued before the test was stopped.
        if (!stressRunning) {
            return;
        }
        BleScanner.getInstance().startScan(
                null,
                null,
                null,
                false,
                2000,
                new BleScanCallback() {
                    @Override
                    public void onScanStarted(boolean success) {
                        scanCount.incrementAndGet();
                        if (success) {
                            successCount.incrementAndGet();
                        } else {
                            failureCount.incrementAndGet();
                        }
                        updateStatus();
                        // The number is the running total from the shared counter. For example,
                        // after three normal scans the first stress line reads #4.
                        appendLog("压力测试 #" + scanCount.get() + " - " + (success ? "成功" : "失败"));

                        // Scheduled from onScanStarted rather than onScanFinished, so the next
                        // start is tried 500 ms after this one began, even if it is still
                        // scanning. The loop also continues after a failed start.
                        handler.postDelayed(this::continueStressTest, 500);
                    }

                    @Override
                    public void onScanning(BleDevice device) {
                    }

                    @Override
                    public void onLeScan(BleDevice device) {
                    }

                    @Override
                    public void onScanFinished(List<BleDevice> scanList) {
                    }

                    public final void continueStressTest() {
                        if (stressRunning) {
                            runStressTest();
                        }
                    }
                }
        );
    }

    /**
     * 重置测试状态
     */
    public final void resetTest() {
        Logger.log("BleScanTestActivity", "=== 重置测试状态 ===");
        // The flag is cleared before the Handler is emptied, so nothing left running can requeue a
        // stress scan.
        stressRunning = false;
        stressTestButton.setText("开始压力测试");
        // This empties the whole Handler: pending stress continuations, staggered state-test
        // starts and the interrupt test's stop and restart are all dropped.
        handler.removeCallbacksAndMessages(null);
        BleScanner.getInstance().stopLeScan();

        scanCount.set(0);
        successCount.set(0);
        failureCount.set(0);

        updateStatus();
        appendLog("测试状态已重置");
    }

    /**
     * 状态测试 - 模拟状态卡死场景
     */
    public final void runStateTest() {
        Logger.log("BleScanTestActivity", "=== 开始状态测试 - 模拟状态卡死 ===");
        appendLog("开始状态测试 - 模拟快速启停扫描...");

        // Starts three scans at 0, 200 and 400 ms with no stop between them. The later starts
        // reach a scanner that may still be busy, and any failures they report are counted.
        for (int i = 0; i < 3; i++) {
            // A copy is needed because the lambda can capture only an effectively final value, and
            // i keeps changing.
            final int index = i;
            handler.postDelayed(() -> {
                Logger.log("BleScanTestActivity", "状态测试 #" + (index + 1) + " - 尝试启动扫描");

                BleScanner.getInstance().startScan(
                        null,
                        null,
                        null,
                        false,
                        5000,
                        new BleScanCallback() {
                            @Override
                            public void onScanStarted(boolean success) {
                                scanCount.incrementAndGet();
                                if (success) {
                                    successCount.incrementAndGet();
                                    appendLog("状态测试 #" + (index + 1) + " - 启动成功");
                                } else {
                                    failureCount.incrementAndGet();
                                    appendLog("状态测试 #" + (index + 1) + " - 启动失败（预期的状态冲突）");
                                }
                                updateStatus();
                            }

                            @Override
                            public void onScanning(BleDevice device) {
                            }

                            @Override
                            public void onLeScan(BleDevice device) {
                            }

                            @Override
                            public void onScanFinished(List<BleDevice> scanList) {
                                appendLog("状态测试 #" + (index + 1) + " - 扫描完成");
                            }
                        }
                );
            }, i * 200);
        }
    }

    /**
     * 中断测试 - 模拟扫描被中断
     */
    public final void runInterruptTest() {
        Logger.log("BleScanTestActivity", "=== 开始中断测试 - 模拟扫描中断 ===");
        appendLog("开始中断测试...");

        BleScanner.getInstance().startScan(
                null,
                null,
                null,
                false,
                30000,
                new BleScanCallback() {
                    @Override
                    public void onScanStarted(boolean success) {
                        scanCount.incrementAndGet();
                        if (success) {
                            successCount.incrementAndGet();
                            appendLog("长时间扫描启动成功，5秒后将强制中断");

                            // The forced stop is scheduled only when the start succeeded; a failed
                            // start ends the test at once.
                            handler.postDelayed(() -> forceStopScan(), 5000);
                        } else {
                            failureCount.incrementAndGet();
                            appendLog("中断测试 - 扫描启动失败");
                        }
                        updateStatus();
                    }

                    @Override
                    public void onScanning(BleDevice device) {
                        appendLog("中断测试中发现设备: " + device.getMac());
                    }

                    @Override
                    public void onLeScan(BleDevice device) {
                    }

                    @Override
                    public void onScanFinished(List<BleDevice> scanList) {
                        appendLog("中断测试完成");
                    }

                    public final void forceStopScan() {
                        Logger.log("BleScanTestActivity", "强制停止扫描");
                        // Stops the scanner directly instead of waiting for the long scan to end,
                        // then tries to restart 100 ms later.
                        BleScanner.getInstance().stopLeScan();
                        appendLog("强制停止扫描");

                        handler.postDelayed(() -> restartScan(), 100);
                    }

                    private void restartScan() {
                        appendLog("立即尝试重新启动扫描...");
                        // The restart reuses the normal test, so its callbacks, its log lines and
                        // one more counted start come from runNormalScanTest.
                        runNormalScanTest();
                    }
                }
        );
    }

    /**
     * 切换压力测试状态
     */
    public final void toggleStressTest() {
        if (stressRunning) {
            Logger.log("BleScanTestActivity", "=== 停止压力测试 ===");
            stressRunning = false;
            stressTestButton.setText("开始压力测试");
            // Empties the whole Handler, so any pending state-test or interrupt-test steps are
            // cancelled too.
            handler.removeCallbacksAndMessages(null);
        } else {
            Logger.log("BleScanTestActivity", "=== 开始压力测试 - 连续快速扫描 ===");
            stressRunning = true;
            stressTestButton.setText("停止压力测试");
            appendLog("开始压力测试 - 连续快速扫描...");
            // Only the first stress scan starts here; each later one is queued by the previous
            // scan's onScanStarted.
            runStressTest();
        }
    }
}
