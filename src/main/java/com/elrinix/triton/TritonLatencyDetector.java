/*
 * Measures output latency through an AAudio shared-mode OboeOutputStream that is opened on demand
 * and closed after a quiet period. getLatency caches the value, skips re-measuring within one
 * second of the last measurement, and ignores changes inside an error range of either 5 ms or 20%
 * of the last value. Each ensureOutputStream call pushes back the release deadline held by
 * RefreshTask, which re-posts itself on ThreadManager until about ten seconds pass without use,
 * then deletes the stream. Stream creation, reads and release synchronize on lock, and support is
 * probed once for all instances.
 */
package com.elrinix.triton;

import android.content.Context;
import android.os.SystemClock;

import com.elrinix.triton.common.AudioConfig;
import com.elrinix.triton.engine.AudioEnginePool;
import com.elrinix.triton.engine.stream.OboeOutputStream;

import app.triton.audio.AudioLog;
import app.triton.audio.ThreadManager;

public class TritonLatencyDetector {
    private static final String TAG = "TritonLatencyDetector";
    private static final long DELAY_RELEASE_STREAM = 10000L;
    private static final long DETECT_DURATION_INTERVAL = 1000L;
    private static final float LATENCY_ERR_RATIO = 0.2F;
    private static final int LATENCY_ERR_MILLS = 5;

    /**
     * -1 until the first probe, then 0 or 1; being static, one probe answers for every instance.
     */
    public static int detectedSupport = -1;

    public final Object lock = new Object();
    /**
     * -1 means not yet measured, which getLatency handles as the first call.
     */
    public int latency = -1;
    public long lastDetectTime = 0;
    public AudioConfig audioConfig = null;
    public OboeOutputStream outputStream;
    public RefreshTask latencyRefresher;
    public final ErrorRangeUnit errorRangeUnit;

    public static enum ErrorRangeUnit {
        MILLS,
        RATIO,
    }

    public TritonLatencyDetector(Context ctx, ErrorRangeUnit errorRangeUnit) {
        // The device sample rate is read once here, and every stream this detector builds uses
        // this config.
        audioConfig = TritonAudio.getDefaultAudioConfig(ctx);
        this.errorRangeUnit = errorRangeUnit;
    }

    // Get the output device's latency in milliseconds.
    public int getLatency() {
        if (isLatencyDetectionSupported()) {
            if (latency < 0) {
                latency = getCurrentLatencyMillis();
                lastDetectTime = SystemClock.elapsedRealtime();
                AudioLog.logInfo(TAG, "getLatency first time. latency=" + latency);
            } else if (latency > 0 && (SystemClock.elapsedRealtime() - lastDetectTime < DETECT_DURATION_INTERVAL)) {
                AudioLog.logVerbose(TAG, "detectLatency too often.");
            } else {
                int curVal = getCurrentLatencyMillis();
                lastDetectTime = SystemClock.elapsedRealtime();
                // A negative reading keeps the cached value, though lastDetectTime has already
                // moved.
                if (curVal >= 0) {
                    int deltaMills = curVal - latency;  // 对比上次的 Mills 差异
                    if (deltaMills != 0) {
                        int errRange = getErrorRange();

                        // MILLS example: cached 40 and new 43 give delta 3, within 5, so 40 stays;
                        // a new 50 gives delta 10 and replaces it.
                        if (Math.abs(deltaMills) <= errRange) {
                            AudioLog.logVerbose(TAG, "getLatency within error range. reuse last val=" + latency
                                + ", deltaMills=" + deltaMills + ", errorRange=" + errRange);
                        } else {
                            AudioLog.logVerbose(TAG, "getLatency update latency from " + latency + " to " + curVal);
                            latency = curVal;
                        }
                    }
                }
            }
            return latency;
        }

        // Unsupported devices report 0 rather than -1.
        return 0;
    }

    public static void releaseStreamOf(TritonLatencyDetector t) {
        t.releaseOutputStream();
    }

    public final int getCurrentLatencyMillis() {
        synchronized (lock) {
            OboeOutputStream os = ensureOutputStream();
            if (os == null) {
                return 0;
            }
            return (int)os.getCurrentOutputLatencyMillis();
        }
    }

    public boolean isLatencyDetectionSupported() {
        if (detectedSupport < 0) {
            OboeOutputStream os = ensureOutputStream();
            // The probe opens a stream, and when detection is unsupported it is released at once
            // instead of waiting for the refresher.
            detectedSupport = os != null && os.isLatencyDetectionSupported() ? 1 : 0;    // 0 for false 1 for true
            // 如果不支持延时检测则释放资源
            if (detectedSupport < 1) {
                releaseOutputStream();
            }
            AudioLog.logInfo(TAG, "isSupported init val=" + detectedSupport);
        }
        return detectedSupport > 0;
    }

    public class RefreshTask implements Runnable {
        /**
         * Release time in elapsedRealtime ms; volatile so that a deadline moved by extendDeadline
         * is seen by run.
         */
        public volatile long deadline = 0;
        public volatile boolean active;

        public RefreshTask() {
            extendDeadline();
            active = true;
        }

        public boolean isActive() {
            return active;
        }

        public void extendDeadline() {
            deadline = SystemClock.elapsedRealtime() + DELAY_RELEASE_STREAM;
        }

        @Override
        public void run() {
            // Example: the task first runs 10000 ms after it is posted. If the stream was used
            // 4000 ms after posting, about 4000 ms remain and the task re-posts for that long.
            // With 1000 ms or less left it goes inactive and releases, so a release can come up to
            // a second early.
            long timeout = deadline - SystemClock.elapsedRealtime();
            if (timeout > 1000) {
                ThreadManager.postDelayed(this, timeout, false);
            } else {
                active = false;
                releaseStreamOf(TritonLatencyDetector.this);
            }
        }
    }

    public final OboeOutputStream ensureOutputStream() {
        synchronized (lock) {
            if (outputStream == null) {
                try {
                    // 检测阶段固定为 AAUDIO 和 SHARED 模式
                    outputStream = new OboeOutputStream(AudioEnginePool.SharingMode.SHARED, audioConfig,
                            TritonDefinitions.AudioApi.AAudio,
                            TritonDefinitions.SharingMode.Shared,
                            -1L, false, false);
                    AudioLog.logInfo(TAG, "ensureOutputStream create new stream!");
                } catch (Exception ex) {
                    AudioLog.logError(TAG, "ensureOutputStream cause ex:" + ex);
                }
            }

            // An inactive refresher has already released the stream or is releasing it, so a new
            // ten-second task is posted; otherwise the live task just gets a later deadline. This
            // runs even when stream creation failed.
            if (latencyRefresher == null || !latencyRefresher.isActive()) {
                latencyRefresher = new RefreshTask();
                ThreadManager.postDelayed(latencyRefresher, DELAY_RELEASE_STREAM, false);
            } else {
                latencyRefresher.extendDeadline();
            }

            return outputStream;
        }
    }

    public final void releaseOutputStream() {
        synchronized (lock) {
            if (outputStream != null) {
                // Cleared so the next ensureOutputStream builds a new stream.
                outputStream.delete();
                outputStream = null;
                AudioLog.logInfo(TAG, "releaseOutputStream delete stream!");
            }
        }
    }

    public final int getErrorRange() {
        int errRange = 0;
        // RATIO example: cached 33 gives ceil(6.6) = 7 ms. With no positive cached value the range
        // is 0, so any change replaces it.
        if (errorRangeUnit == ErrorRangeUnit.RATIO) {
            // use last detect val to calculate
            errRange = (latency > 0) ? (int)Math.ceil(latency * LATENCY_ERR_RATIO) : 0;
        } else {
            errRange = LATENCY_ERR_MILLS;
        }
        return errRange;
    }
}
