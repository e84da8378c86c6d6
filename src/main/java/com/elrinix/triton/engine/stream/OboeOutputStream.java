package com.elrinix.triton.engine.stream;

import androidx.annotation.Keep;

import com.elrinix.triton.TritonDefinitions.AudioApi;
import com.elrinix.triton.TritonDefinitions.SharingMode;
import com.elrinix.triton.common.AudioConfig;
import com.elrinix.triton.common.StreamUsage;
import com.elrinix.triton.engine.AudioEnginePool;

import app.triton.audio.AudioLog;
import app.triton.audio.RetryUtils;
import app.triton.audio.ThreadManager;

/**
 * A wrapper of output oboe stream implemented by C.
 */
@Keep
public class OboeOutputStream {
    /**
     * Loads the native triton library.
     */
    // The triton library is not in the repo; the native calls run in OboeOutputStreamStandIn (stubs).

    private static final String TAG = "app_triton_engine_stream";

    // record each output stream create time
    private static int sCreateStreamTimes = 0;
    // activeStreamCount increase on onConstruct
    private static int sActiveStreamCount = 0;

    /**
     * The handle of native engine.
     */
    private volatile long mEngineHandle = 0;

    /**
     * The audio parameters of this oboe stream.
     */
    private AudioConfig mAudioConfig = null;

    /**
     * Sharing mode of app and stream.
     */
    private AudioEnginePool.SharingMode mSharingMode;

    /**
     * Constructor of a native oboe output stream.
     *
     * @param sharingMode app-stream share model
     * @param audioConfig audio config
     * @param audioApi audio api
     * @param engineSharingMode engine sharing mode
     * @param deviceId device id
     * @param isLowLatency is low latency
     * @param enablePPRFlag enable ppr flag
     */
    public OboeOutputStream(final AudioEnginePool.SharingMode sharingMode,
            final AudioConfig audioConfig,
            final AudioApi audioApi, final SharingMode engineSharingMode, final long deviceId,
            final boolean isLowLatency, final boolean enablePPRFlag)
            throws CreateOboeStreamException {

        // Checked before the create counter is raised, so a rejected argument is not counted as an
        // attempt. The pool sharing mode itself may be null.
        if (audioApi == null
                || engineSharingMode == null) {
            throw new CreateOboeStreamException("Illegal oboe argument");
        }

        sCreateStreamTimes++;
        AudioLog.logInfo(TAG, "OboeOutputStream#constructor, "
                + "createTimes:" + sCreateStreamTimes
                + ", threadId:" + Thread.currentThread().getId() + ", "
                + "activeStreamCount:" + sActiveStreamCount);

        mSharingMode = sharingMode;
        mAudioConfig = audioConfig;

        mEngineHandle = RetryUtils.retry(
                new RetryUtils.RetryAction<Long>() {
                    @Override
                    public Long invoke() {
                        // Enum ordinals cross into native code. Reordering the constants of
                        // AudioApi or SharingMode changes what the engine receives.
                        return native_createEngine(audioApi.ordinal(),
                                engineSharingMode.ordinal(),
                                audioConfig.getChannelCount(), audioConfig.getSampleRate(),
                                deviceId,
                                ThreadManager.getExclusiveCores(), isLowLatency,
                                enablePPRFlag);
                    }
                }, 0L);

        // A handle of zero or below, including the 0L default given to retry, means no engine. The
        // active count is not raised in that case.
        if (mEngineHandle <= 0) {
            throw new CreateOboeStreamException("Failed to create OboeOutputStream");
        }

        synchronized (OboeOutputStream.class) {
            sActiveStreamCount++;
        }
    }

    private static boolean native_addPlayTask(long engineHandle,
            long playTask) { return OboeOutputStreamStandIn.native_addPlayTask(engineHandle, playTask); }

    private static long native_createEngine(int androidAudioApi,
            int sharingMode, int channelCount, int sampleRate, long deviceId, int[] cpuCores,
            boolean enableLowLatency, boolean enablePPRFlag) { return OboeOutputStreamStandIn.native_createEngine(androidAudioApi, sharingMode, channelCount, sampleRate, deviceId, cpuCores, enableLowLatency, enablePPRFlag); }

    private static void native_deleteEngine(long engineHandle) { OboeOutputStreamStandIn.native_deleteEngine(engineHandle); }

    private static double native_getCurrentOutputLatencyMillis(long engineHandle) { return OboeOutputStreamStandIn.native_getCurrentOutputLatencyMillis(engineHandle); }

    private static int native_getStreamUsage(long engineHandle) { return OboeOutputStreamStandIn.native_getStreamUsage(engineHandle); }

    private static boolean native_isLatencyDetectionSupported(long engineHandle) { return OboeOutputStreamStandIn.native_isLatencyDetectionSupported(engineHandle); }

    private static boolean native_removePlayTask(long engineHandle,
            long playTask) { return OboeOutputStreamStandIn.native_removePlayTask(engineHandle, playTask); }

    private static boolean native_resetEngine(long engineHandle,
            long playTask) { return OboeOutputStreamStandIn.native_resetEngine(engineHandle, playTask); }

    /**
     * Add new play task to native stream. Just in shared mode.
     *
     * @param playTask play task handle
     * @return true if success
     */
    public synchronized boolean addPlayTask(final long playTask) {
        // The handle is checked before the mode, so a deleted stream returns false even in the
        // wrong mode rather than throwing.
        if (mEngineHandle <= 0) {
            AudioLog.logError(TAG, "OboeOutputStream#addPlayTask REJECTED"
                    + ", engineHandler:" + mEngineHandle);
            return false;
        }
        if (mSharingMode != AudioEnginePool.SharingMode.SHARED) {
            throw new RuntimeException(
                    "OboeOutputStream#addPlayTask only supported SHARED mode");
        }

        return RetryUtils.retry(
                new RetryUtils.RetryAction<Boolean>() {
                    @Override
                    public Boolean invoke() {
                        return native_addPlayTask(mEngineHandle, playTask);
                    }
                }, false);
    }

    /**
     * Delete the native stream.
     */
    public void delete() {
        // Deletion is asynchronous. mEngineHandle stays valid until the ThreadManager task runs,
        // and a second call finds it zeroed and does nothing.
        AudioLog.logInfo(TAG, "OboeOutputStream#delete START"
                + ", threadName:" + Thread.currentThread().getName());
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (OboeOutputStream.this) {
                    if (mEngineHandle > 0) {
                        // hold current native reference
                        final long engineHandle = mEngineHandle;
                        // reset to 0 to avoid repeat delete
                        mEngineHandle = 0;
                        // others may fetch wrong count on this moment
                        synchronized (OboeOutputStream.class) {
                            sActiveStreamCount--;
                        }

                        AudioLog.logInfo(TAG, "OboeOutputStream#delete EXECUTE"
                                + ", threadName:" + Thread.currentThread().getName()
                                + ", activeStreamCount:" + sActiveStreamCount);

                        RetryUtils.retry(
                                new RetryUtils.RetryAction<Void>() {
                                    @Override
                                    public Void invoke() {
                                        native_deleteEngine(engineHandle);
                                        return null;
                                    }
                                }, null);

                        AudioLog.logInfo(TAG, "OboeOutputStream#delete END");
                    }
                }
            }
        });
    }

    /**
     * Get audio parameters.
     *
     * @return audio parameters.
     */
    public AudioConfig getAudioConfig() {
        return mAudioConfig;
    }

    /**
     * get Current OutputLatency Millis.
     *
     * @return latency in milliseconds.
     */
    public double getCurrentOutputLatencyMillis() {
        // With no engine, the result is 0 latency rather than an error.
        if (mEngineHandle <= 0) {
            return 0;
        }
        return RetryUtils.retry(
                new RetryUtils.RetryAction<Double>() {
                    @Override
                    public Double invoke() {
                        return native_getCurrentOutputLatencyMillis(mEngineHandle);
                    }
                }, 0.0D);
    }

    /**
     * Get stream usage of this player.
     * @return stream usage
     */
    public StreamUsage getStreamUsage() {
        return RetryUtils.retry(
                new RetryUtils.RetryAction<StreamUsage>() {
                    @Override
                    public StreamUsage invoke() {
                        // -1 is passed when no engine exists, and fromNativeCode decides what that
                        // maps to. null is retry's fallback.
                        return StreamUsage.fromNativeCode(
                                mEngineHandle > 0 ? native_getStreamUsage(mEngineHandle) : -1);
                    }
                }, null);
    }

    /**
     * Whether can detect output latency.
     *
     * @return true if output latency can be detected.
     */
    public boolean isLatencyDetectionSupported() {
        return RetryUtils.retry(
                new RetryUtils.RetryAction<Boolean>() {
                    @Override
                    public Boolean invoke() {
                        // Short-circuits so the native call is never made with a zero handle.
                        return mEngineHandle > 0
                                && native_isLatencyDetectionSupported(mEngineHandle);
                    }
                }, false);
    }

    /**
     * Remove one play task from native stream. Just in shared mode.
     *
     * @param playTask play task handle
     * @return true if success
     */
    public boolean removePlayTask(final long playTask) {
        if (mEngineHandle <= 0) {
            AudioLog.logError(TAG, "OboeOutputStream#removePlayTask REJECTED"
                    + ", engineHandler:" + mEngineHandle);
            return false;
        }
        if (mSharingMode != AudioEnginePool.SharingMode.SHARED) {
            throw new RuntimeException(
                    "removePlayTask only supported SHARED mode");
        }

        return RetryUtils.retry(
                new RetryUtils.RetryAction<Boolean>() {
                    @Override
                    public Boolean invoke() {
                        return native_removePlayTask(mEngineHandle, playTask);
                    }
                }, false);
    }

    /**
     * Reset play task for native engine. Just in exclusive mode.
     *
     * @param playTask play task handle
     * @return true if success
     */
    public boolean reset(long playTask) {
        // Reset is the exclusive-mode counterpart of add and remove. It is rejected for a deleted
        // stream before the mode is checked.
        if (mEngineHandle <= 0) {
            AudioLog.logError(TAG, "OboeOutputStream#reset REJECTED"
                    + ", engineHandler:" + mEngineHandle);
            return false;
        }

        if (mSharingMode != AudioEnginePool.SharingMode.EXCLUSIVE) {
            throw new RuntimeException(
                    "reset only supported EXCLUSIVE mode");
        }

        return RetryUtils.retry(
                new RetryUtils.RetryAction<Boolean>() {
                    @Override
                    public Boolean invoke() {
                        return native_resetEngine(mEngineHandle, playTask);
                    }
                }, false);
    }
}
