package com.elrinix.triton.engine.stream;

import androidx.annotation.Keep;

import com.elrinix.triton.common.AudioConfig;

import app.triton.audio.AudioLog;
import app.triton.audio.RetryUtils;
import app.triton.audio.ThreadManager;

/**
 * A wrapper of input oboe stream implemented by C.
 */
@Keep
public class OboeInputStream {
    /**
     * Loads the native triton library.
     */
    // The triton library is not in the repo; the native calls run in OboeInputStreamStandIn (stubs).

    private static final String TAG = "OboeInputStream";

    // record each input stream create time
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
     * Constructor of a native oboe input stream.
     *
     * @param audioConfig The audio parameters of this stream.
     * @param isExclusive is exclusive mode or not
     */
    public OboeInputStream(final AudioConfig audioConfig, final boolean isExclusive)
            throws CreateOboeStreamException {

        sCreateStreamTimes++;
        AudioLog.logInfo(TAG, "OboeInputStream#constructor, "
                + "createTimes:" + sCreateStreamTimes
                + ", threadId:" + Thread.currentThread().getId() + ", "
                + "activeStreamCount:" + sActiveStreamCount);

        // The config is stored before the native stream exists, so it is kept even if construction
        // then throws.
        mAudioConfig = audioConfig;

        // The exclusive core list from ThreadManager is passed along to the native stream.
        mEngineHandle = RetryUtils.retry(
                new RetryUtils.RetryAction<Long>() {
                    @Override
                    public Long invoke() {
                        return native_createInputStream(audioConfig.getChannelCount(),
                                audioConfig.getSampleRate(), ThreadManager.getExclusiveCores(),
                                isExclusive);
                    }
                }, 0L);

        // A handle of zero or below, including the 0L default given to retry, means no native
        // stream. The active count is not raised in that case.
        if (mEngineHandle <= 0) {
            throw new CreateOboeStreamException("Failed to create OboeInputStream");
        }

        sActiveStreamCount++;
    }

    private long native_createInputStream(int channelCount, int sampleRate, int[] cores,
            boolean isExclusive) { return OboeInputStreamStandIn.native_createInputStream(channelCount, sampleRate, cores, isExclusive); }

    private void native_deleteInputStream(long engineHandle) { OboeInputStreamStandIn.native_deleteInputStream(engineHandle); }

    private static boolean native_isEarReturnOn(long engineHandle) { return OboeInputStreamStandIn.native_isEarReturnOn(engineHandle); }

    private static int native_read(long engineHandle, byte[] buf, int len,
            boolean enablePPRFlag) { return OboeInputStreamStandIn.native_read(engineHandle, buf, len, enablePPRFlag); }

    private static boolean native_setEarReturnOn(long engineHandle,
            boolean onOrOff) { return OboeInputStreamStandIn.native_setEarReturnOn(engineHandle, onOrOff); }

    private static boolean native_setEarReturnVolume(long engineHandle,
            float volume) { return OboeInputStreamStandIn.native_setEarReturnVolume(engineHandle, volume); }

    private static boolean native_start(long engineHandle) { return OboeInputStreamStandIn.native_start(engineHandle); }

    private static boolean native_stop(long engineHandle) { return OboeInputStreamStandIn.native_stop(engineHandle); }

    /**
     * Delete the native stream.
     */
    public void delete() {
        // Deletion is asynchronous and this call returns before it happens. mEngineHandle is only
        // zeroed when the task runs, so calls made in between still reach the native stream.
        AudioLog.logInfo(TAG, "OboeInputStream#delete START"
                + ", threadName:" + Thread.currentThread().getName());

        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (OboeInputStream.this) {
                    if (mEngineHandle > 0) {
                        // hold current native reference
                        final long engineHandle = mEngineHandle;
                        // reset to 0 to avoid repeat delete
                        mEngineHandle = 0;
                        // others may fetch wrong count on this moment
                        sActiveStreamCount--;

                        AudioLog.logInfo(TAG, "OboeInputStream#delete EXECUTE"
                                + ", threadName:" + Thread.currentThread().getName()
                                + ", activeStreamCount:" + sActiveStreamCount);

                        RetryUtils.retry(
                                new RetryUtils.RetryAction<Void>() {
                                    @Override
                                    public Void invoke() {
                                        native_deleteInputStream(engineHandle);
                                        return null;
                                    }
                                }, null);
                        AudioLog.logInfo(TAG, "OboeInputStream#delete END");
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
     * Whether is the ear return enable on.
     *
     * @return ear return enable on or not.
     */
    public boolean isEarReturnOn() {
        if (mEngineHandle <= 0) {
            AudioLog.logError(TAG, "isEarReturnOn REJECTED, native stream not exist!");
            return false;
        }

        return RetryUtils.retry(
                new RetryUtils.RetryAction<Boolean>() {
                    @Override
                    public Boolean invoke() {
                        return native_isEarReturnOn(mEngineHandle);
                    }
                }, false);
    }

    /**
     * Read recording data into buf.
     *
     * @param buf the buffer that the data copy to.
     * @param len the length of buf.
     * @param enablePPRFlag whether use PPR flag or not
     * @return the actual valid data size.
     */
    public synchronized int read(final byte[] buf, final int len, final boolean enablePPRFlag) {
        // -1 signals "no stream" and is also the value retry falls back to, so callers cannot tell
        // the two cases apart.
        final long engineHandle = mEngineHandle;
        if (engineHandle <= 0) {
            AudioLog.logError(TAG, "read REJECTED, native stream not exist!");
            return -1;
        }

        return RetryUtils.retry(
                new RetryUtils.RetryAction<Integer>() {
                    @Override
                    public Integer invoke() {
                        return native_read(engineHandle, buf, len, enablePPRFlag);
                    }
                }, -1);
    }

    /**
     * Set as whether switch the ear return enable on or off.
     *
     * @param onOrOff true for on, false for off.
     * @return true on the enable set success.
     */
    public boolean setEarReturnOn(final boolean onOrOff) {
        if (mEngineHandle <= 0) {
            AudioLog.logError(TAG, "setEarReturnOn REJECTED, native stream not exist!");
            return false;
        }

        return RetryUtils.retry(
                new RetryUtils.RetryAction<Boolean>() {
                    @Override
                    public Boolean invoke() {
                        return native_setEarReturnOn(mEngineHandle, onOrOff);
                    }
                }, false);
    }

    /**
     * Set the ear return volume.
     *
     * @param volume ear return volume
     * @return true on the volume set success.
     */
    public boolean setEarReturnVolume(final float volume) {
        if (mEngineHandle <= 0) {
            AudioLog.logError(TAG, "setEarReturnVolume REJECTED, native stream not exist!");
            return false;
        }

        return RetryUtils.retry(
                new RetryUtils.RetryAction<Boolean>() {
                    @Override
                    public Boolean invoke() {
                        return native_setEarReturnVolume(mEngineHandle, volume);
                    }
                }, false);
    }

    /**
     * Start the native stream.
     *
     * @return true on the start success.
     */
    public boolean start() {
        if (mEngineHandle <= 0) {
            AudioLog.logError(TAG, "start REJECTED, native stream not exist!");
            return false;
        }

        return RetryUtils.retry(
                new RetryUtils.RetryAction<Boolean>() {
                    @Override
                    public Boolean invoke() {
                        return native_start(mEngineHandle);
                    }
                }, false);
    }

    /**
     * Stop the native stream.
     *
     * @return true on the stop success.
     */
    public boolean stop() {
        if (mEngineHandle <= 0) {
            AudioLog.logError(TAG, "stop REJECTED, native stream not exist!");
            return false;
        }

        return RetryUtils.retry(
                new RetryUtils.RetryAction<Boolean>() {
                    @Override
                    public Boolean invoke() {
                        return native_stop(mEngineHandle);
                    }
                }, false);
    }
}
