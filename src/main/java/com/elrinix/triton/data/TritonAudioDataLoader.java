/*
 * Decodes audio from app assets or files into PCM held by a native loader, and derives
 * tempo/pitch-shifted copies of decoded data. The load methods create a FilePcmData, put it in a
 * file cache keyed by a process-wide id and hand decoding to a fixed thread pool or to one
 * HandlerThread; loadSt builds a SoundTouchPcmData the same way but processes it only on the
 * HandlerThread. Each entry moves from state 0 to 1 to 2 on success, or to 3 and then 4 when it
 * fails or is removed, and while the loader is live, removal from either cache frees native data
 * through entryRemoved. Compound cache operations run under one ReentrantLock taken with a timeout
 * through tryLockAndExecute, and listeners get start/finish callbacks on the worker thread outside
 * that lock. release is meant to be the last call: it stops new work, waits for the worker
 * threads, then frees the native loader.
 */
package com.elrinix.triton.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;

import app.triton.audio.AudioLog;
import app.triton.audio.FileUtils;
import app.triton.audio.MapUtils;
import app.triton.audio.RetryUtils;
import app.triton.audio.ThreadManager;

import androidx.annotation.Keep;

import com.elrinix.triton.common.AudioConfig;
import com.elrinix.triton.stat.TritonStat;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Triton 离线音频数据加载，支持变速变调能力。
 */
@Keep
public class TritonAudioDataLoader {

    /**
     * Picks the ST cache capacity in the constructor: true keeps the builder's cacheSize with a
     * floor of MIN_ST_DATA_CACHE_SIZE, false asks for capacity 0.
     */
    private static final boolean ENABLE_ST_CACHE = true;

    /**
     * Error results of the load methods are negative, so they cannot clash with ids, which come
     * from sIdPool.incrementAndGet and start at 1.
     */
    public static final int ERROR_CODE_NOT_INITED       = -1;
    public static final int ERROR_CODE_RELEASED         = -2;
    public static final int ERROR_CODE_FILE_PATH_EMPTY  = -3;
    public static final int ERROR_CODE_FILE_SIZE_0      = -4;
    public static final int ERROR_CODE_EXEC_FAIL        = -5;

    /**
     * Floor for the ST cache capacity, so a cacheSize of 0 or less from the builder still yields a
     * one-entry cache.
     */
    private static final int MIN_ST_DATA_CACHE_SIZE = 1;
    /**
     * Capacity of the file cache. With the default per-entry size of 1, size-based eviction is
     * effectively unreachable, so file entries leave only through unload, unloadPcmData or
     * unloadAll.
     */
    private static final int MAX_DATA_CACHE_SIZE = Integer.MAX_VALUE;

    /**
     * How long tryLockAndExecute waits for mCacheLocker before giving up and returning the
     * caller's default value: 4 × 1000 = 4000 ms.
     */
    private static final int LOCK_TIMEOUT_MILLS = 4 * 1000;

    /**
     * Also used as the name of the loader HandlerThread.
     */
    private static final String TAG = "JniBridge";

    /**
     * Message codes that LoaderHandler.handleMessage maps to doDecode, doProcessSt and
     * doCheckAndNotify.
     */
    private static final int MSG_LOAD_DATA = 1;
    private static final int MSG_PROCESS_ST = 2;
    private static final int MSG_CHECK_AND_NOTIFY = 3;

    /**
     * Static, so ids are unique across every loader instance in the process. File and ST entries
     * draw from the same counter, so one id names an entry in at most one cache, and getData and
     * unload can probe both caches with it.
     */
    private static AtomicInteger sIdPool = new AtomicInteger(0);

    // The triton library is not in the repo; the native calls run in TritonAudioDataLoaderStandIn (stubs).

    public interface DataLoadListener {

        /**
         * Called on the worker thread that runs doDecode or doCheckAndNotify, before the entry's
         * result is known.
         */
        void onDataLoadStart(int id);

        /**
         * Called on the same worker thread once the entry's outcome is known; success is true only
         * when the entry has reached state 2.
         */
        void onDataLoadFinish(int id, boolean success);

    }

    /**
     * Shared record for one decoded buffer: the native loader handle it belongs to, its own native
     * data handle, its load state and the format and length read after decoding.
     */
    public static class PcmData {

        public int id;

        // 0: init, 1: decoding, 2: loaded, 3: failed, 4: released
        public AtomicInteger state = new AtomicInteger(0);

        /**
         * Copy of the loader handle taken at creation. It is not updated when release zeroes the
         * loader's own field.
         */
        public Long nativeLoaderHandler;

        /**
         * Zero until doDecode or doProcessSt stores the native result. release hands it to
         * native_delete_data.
         */
        public long nativeDataHandler;

        public AudioConfig audioConfig;

        public long totalFrames;

        public long durationMills;

        /**
         * Other fields stay at their defaults until a worker fills them in, so a fresh entry is in
         * state 0 with no native data.
         */
        public PcmData(Long nativeLoaderHandler, int id) {
            this.nativeLoaderHandler = nativeLoaderHandler;
            this.id = id;
        }

        /**
         * Compare-and-set, so only one thread can claim an entry with 0→1. A later 1→2 fails if
         * release moved the state to 4 in between, and the worker then treats the load as failed.
         */
        public boolean transitionState(int old, int update) {
            return state.compareAndSet(old, update);
        }

        /**
         * FilePcmData returns its own config. SoundTouchPcmData overrides this to return its
         * source's config, since setConfig is not called on ST entries.
         */
        public AudioConfig getAudioConfig() {
            return audioConfig;
        }

        public long getNativeDataHandler() {
            return nativeDataHandler;
        }

        /**
         * Unboxes the stored Long.
         */
        public long getNativeLoaderHandler() {
            return nativeLoaderHandler;
        }

        public int getState() {
            return state.get();
        }

        /**
         * Only state 2 counts as loaded. Pending (0, 1), failed (3) and released (4) entries all
         * report false.
         */
        public boolean isLoaded() {
            return state.get() == 2;
        }

        /**
         * Frees this entry's native data once. It marks state 4 first so a worker still decoding
         * the entry fails its 1→2 transition. The delete then runs through RetryUtils with the
         * loader and data handles captured in the fields. An entry that never decoded passes a
         * data handle of 0.
         */
        public void release() {
            if (state.get() == 4) {
                AudioLog.logError(TAG, "PcmData#release REJECT, has released!");
                return;
            }

            state.set(4);

            AudioLog.logInfo(TAG, "PcmData#release START, threadId:" + Thread.currentThread().getId());

            RetryUtils.retry(new RetryUtils.RetryAction<Void>() {
                @Override
                public Void invoke() {
                    native_delete_data(nativeLoaderHandler, nativeDataHandler);
                    return null;
                }
            }, null);

            AudioLog.logInfo(TAG, "PcmData#release END, threadId:" + Thread.currentThread().getId());
        }

        public void setConfig(AudioConfig audioConfig, long totalFrames) {
            this.audioConfig = audioConfig;
            this.totalFrames = totalFrames;
            // Worked example: 22050 frames at 44100 Hz gives 1000 * 22050 / 44100 = 500 ms.
            // totalFrames is a long, so the product is computed in long and does not overflow int.
            // A null config gives 0. doDecode only calls this after checking sampleRate > 0, so
            // the division never sees zero.
            this.durationMills = (audioConfig == null)
                    ? 0L : 1000 * totalFrames / audioConfig.getSampleRate();
        }

        /**
         * Unconditional write, unlike transitionState. Used to force state 3 after a failed decode
         * or ST pass.
         */
        public void setState(int updateState) {
            state.set(updateState);
        }

        /**
         * Used only in log lines, to show ids, state and handles together.
         */
        @Override
        public String toString() {
            return "PcmData{" +
                    "mId=" + id +
                    ", mState=" + state +
                    ", mNativePreLoaderHandler=" + nativeLoaderHandler +
                    ", nativeDataHandler=" + nativeDataHandler +
                    ", mAudioConfig=" + audioConfig +
                    ", mTotalFrames=" + totalFrames +
                    ", mDurationMills=" + durationMills +
                    '}';
        }
    }

    /**
     * One decode request. Its final fields are captured at load time and passed unchanged to the
     * native decode call.
     */
    public static class FilePcmData extends PcmData {

        /**
         * Selects native_decode_asset or native_decode_file in doDecode. Only FILE paths get the
         * size check in load.
         */
        public enum PathType {
            ASSET, FILE
        }

        public final String path;
        public final PathType pathType;
        /**
         * Empty string for the unencrypted load methods.
         */
        public final String cryptKey;
        /**
         * Per-request flags forwarded to native decoding. The loader-wide mReuseCache, not this
         * reuseCache, decides whether load reuses an existing entry.
         */
        public final boolean fastDecode;
        public final boolean reuseCache;

        public FilePcmData(Long nativeLoaderHandler,
                           int id,
                           String path,
                           PathType pathType,
                           String cryptKey,
                           boolean fastDecode,
                           boolean reuseCache) {
            super(nativeLoaderHandler, id);
            this.path = path;
            this.pathType = pathType;
            this.cryptKey = cryptKey;
            this.fastDecode = fastDecode;
            this.reuseCache = reuseCache;
        }

        /**
         * Compares only path and type (TextUtils.equals also accepts nulls). cryptKey and the two
         * flags are ignored, so a reuse lookup can return an entry decoded with a different key or
         * flags.
         */
        public boolean matches(String otherPath, PathType otherPathType) {
            return TextUtils.equals(otherPath, path)
                    && otherPathType == pathType;
        }

    }


    /**
     * Tempo/pitch-processed copy of a loaded source entry. Its own nativeDataHandler holds the
     * processed output, and its format comes from sourceData.
     */
    public static class SoundTouchPcmData extends PcmData {

        /**
         * 1.0 for both tempo and pitch is treated by loadSt as no change and creates no entry.
         */
        public final float tempo;

        public final float pitch;

        /**
         * Kept so doProcessSt can read the source's native handle and load state when the message
         * runs, not when loadSt was called.
         */
        public final PcmData sourceData;

        /**
         * Filled by doProcessSt from the source format and the tempo and pitch. A value of 0 or
         * less makes processing fail.
         */
        public float inOutRatio;

        public SoundTouchPcmData(Long nativeLoaderHandler, PcmData sourceData, int id,
                                 float tempo,
                                 float pitch) {
            super(nativeLoaderHandler, id);
            this.sourceData = sourceData;
            this.tempo = tempo;
            this.pitch = pitch;
        }

        @Override
        public AudioConfig getAudioConfig() {
            return sourceData.audioConfig;
        }

        /**
         * Exact float equality, so 1.1f and any nearby but different float produce separate cache
         * entries and separate native processing.
         */
        public boolean matches(int sourceId, float otherTempo, float otherPitch) {
            return sourceData.id == sourceId
                    && tempo == otherTempo
                    && pitch == otherPitch;
        }

    }

    /**
     * inner task, should only be used inside {@link #tryLockAndExecute(LockedTask, Object, String)}
     */
    public interface LockedTask<T> {
        /**
         * Runs with mCacheLocker held by the calling thread. An exception thrown here becomes the
         * caller's default value.
         */
        T execute();
    }

    /**
     * Static counter giving fast-decode pool threads distinct names across loader instances.
     */
    private static final AtomicInteger sThreadIndex = new AtomicInteger(0);

    /**
     * Makes compound cache operations atomic, for example snapshot, scan, then put in load and
     * loadSt. Each LruCache call is synchronized on its own, but the scan and insert as a pair are
     * not.
     */
    private final ReentrantLock mCacheLocker = new ReentrantLock();

    /**
     * Used only to reach the AssetManager for asset decoding.
     */
    private Context mContext;

    /**
     * Single thread that runs the MSG_* work in order. It handles all ST processing and
     * check-notify messages, plus decoding when no pool exists.
     */
    private HandlerThread mLoaderThread;
    private LoaderHandler mLoaderHandler;

    /**
     * Created only when fastDecode was set on the builder. release shuts it down and sets it to
     * null.
     */
    private ExecutorService mDecodedThreadPool;

    /**
     * From the builder. When true, load returns an existing entry for the same path and type
     * instead of decoding again.
     */
    private final boolean mReuseCache;

    /**
     * Native 侧句柄
     */
    private Long mNativePreLoaderHandler;
    /**
     * Volatile because caller threads, the handler thread, pool threads and background tasks all
     * read it without holding mCacheLocker.
     */
    private volatile boolean mReleased = false;

    /**
     * Guarded by synchronizing on the list itself. The notify methods iterate over copies.
     */
    private final LinkedList<DataLoadListener> mOnDataLoadListenerList = new LinkedList<>();

    /**
     * File entries keyed by id. entryRemoved fires on remove, evictAll and replacing puts, and
     * frees the removed entry's native data while the loader is live.
     */
    private final LruCache<Integer, FilePcmData> mPcmDataLruCache =
            new LruCache<Integer, FilePcmData>(MAX_DATA_CACHE_SIZE) {
                @Override
                public void entryRemoved(boolean evicted,
                                         Integer key,
                                         final FilePcmData oldVal,
                                         FilePcmData newVal) {
                    // Once the loader is released, removals (including evictAll from release) skip
                    // PcmData.release. Cached entries then keep their state and native data handle.
                    if (mReleased) {
                        return;
                    }
                    AudioLog.logInfo(TAG, "TritonAudioDataLoader#entryRemoved, key:" + key
                            + ", oldVal:" + oldVal
                            + ", newVal:" + newVal
                            + ", mNativePreLoaderHandler:" + mNativePreLoaderHandler);
                    // Skips release when the same object is put again under its own key, so a
                    // re-put does not free data that is still cached.
                    if (oldVal != null && oldVal != newVal) {
                        oldVal.release();
                    }
                }
            };

    /**
     * Built in the constructor, because its capacity depends on the builder's cacheSize.
     */
    private final LruCache<Integer, SoundTouchPcmData> mStPcmDataLruCache;

    /**
     * Builder部分
     */
    public static class Builder {

        /**
         * Stored as the loader context and used for asset decoding.
         */
        public Context context;
        public boolean fastDecode = false;
        public boolean reuseCache = false;
        /**
         * Capacity of the ST cache only. The file cache size is fixed at MAX_DATA_CACHE_SIZE.
         */
        public int cacheSize = 12;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * cacheSize becomes stCacheSize. fastDecode decides whether a decode pool is created, and
         * reuseCache becomes mReuseCache.
         */
        public TritonAudioDataLoader build() {
            return new TritonAudioDataLoader(context, cacheSize, fastDecode, reuseCache);
        }

        public Builder setFastDecode(boolean fastDecode) {
            this.fastDecode = fastDecode;
            return this;
        }

        public Builder setReuseCache(boolean reuseCache) {
            this.reuseCache = reuseCache;
            return this;
        }

        public Builder setCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }
    }

    /**
     * Setup order: both caches, then the handler thread, then the native loader, then the optional
     * pool. A failed native init does not throw. The loader is still built, and later calls only
     * log and report "no_handle" before going ahead.
     */
    private TritonAudioDataLoader(
            Context context,
            int stCacheSize,
            boolean fastDecode,
            boolean reuseCache) {
        AudioLog.logInfo(TAG, "TritonAudioDataLoader#constructor, stCacheSize " + stCacheSize
                + ", fastDecode " + fastDecode
                + ", reuseCache:" + reuseCache);

        mContext = context;

        mReuseCache = reuseCache;

        if (ENABLE_ST_CACHE) {
            // The ST cache holds at least one entry. When it overflows, the eldest entry is
            // evicted and its native data is freed through release, even if a caller still holds
            // it.
            stCacheSize = Math.max(stCacheSize, MIN_ST_DATA_CACHE_SIZE);
        } else {
            stCacheSize = 0;
        }
        // Same removal rule as the file cache. Eviction happens here once the ST cache exceeds its
        // capacity.
        mStPcmDataLruCache = new LruCache<Integer, SoundTouchPcmData>(stCacheSize) {
            @Override
            public void entryRemoved(boolean evicted,
                                     Integer key,
                                     SoundTouchPcmData oldVal,
                                     SoundTouchPcmData newVal) {
                if (mReleased) {
                    return;
                }
                AudioLog.logInfo(TAG, "TritonAudioDataLoader#entryRemoved, key:" + key
                        + ", oldVal:" + oldVal
                        + ", newVal:" + newVal
                        + ", mNativePreLoaderHandler:" + mNativePreLoaderHandler);
                if (oldVal != null && oldVal != newVal) {
                    oldVal.release();
                }
            }
        };

        // 初始化HandlerThread
        mLoaderThread = new HandlerThread(TAG);
        // The thread must be started first. getLooper blocks until the thread has prepared its
        // Looper.
        mLoaderThread.start();

        // 获取HandlerThread的Looper
        mLoaderHandler = new LoaderHandler(mLoaderThread.getLooper());

        // RetryUtils returns the 0L default when retries are exhausted, so failure shows up as a
        // handle of 0 or less.
        mNativePreLoaderHandler = RetryUtils.retry(new RetryUtils.RetryAction<Long>() {
            @Override
            public Long invoke() {
                return native_init();
            }
        }, 0L);

        if (mNativePreLoaderHandler <= 0) {
            AudioLog.logDebug(TAG, "TritonAudioDataLoader#Constructor native init failed!:" + mNativePreLoaderHandler);
            TritonStat.statError("init_loader", "no_handle");
        } else {
            TritonStat.statSucc("init_loader");
        }

        if (fastDecode) {
            // At least 4 threads, for example 8 threads on 8 cores and 4 threads on 2 cores. Core
            // and max sizes are equal and the queue is unbounded, so extra decode tasks wait in
            // the queue.
            int nThread = Math.max(4, Runtime.getRuntime().availableProcessors());
            mDecodedThreadPool = new ThreadPoolExecutor(nThread, nThread,
                    0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r);
                    thread.setName("TritonFastDecodeThread_" + sThreadIndex.getAndIncrement());
                    return thread;
                }
            });
            AudioLog.logVerbose(TAG, "TritonAudioDataLoader open fast decode, decode ThreadPool size " + nThread);
        }

    }

    /**
     * Used when load reuses an existing entry: it reports that entry's current state without
     * waiting. In handler-thread mode the earlier MSG_LOAD_DATA for the same entry runs first, so
     * the final state is seen. In pool mode the check can run while decoding is still in progress,
     * and then it reports false.
     */
    private void doCheckAndNotify(FilePcmData pcmData) {
        AudioLog.logInfo(TAG, "TritonAudioDataLoader#doCheckAndNotify START");
        if (mReleased) {
            AudioLog.logError(TAG, "TritonAudioDataLoader#doCheckAndNotify REJECTED, has released");
            TritonStat.statError("load_check_and_ntf", "released");
            return;
        }

        // notifyStart and notifyFinish are always called in pairs.
        notifyStart(pcmData.id);

        // Only state 2 reports success. Pending, failed and released entries all send a failed
        // finish.
        boolean isLoaded = pcmData.isLoaded();
        if (isLoaded) {
            notifyFinish(pcmData.id, true);
            TritonStat.statSucc("load_check_and_ntf");
        } else {
            notifyFinish(pcmData.id, false);
            AudioLog.logError(TAG, "TritonAudioDataLoader#doCheckAndNotify illegal dataState " + pcmData.getState());
            TritonStat.statError("load_check_and_ntf", "ilg_state", MapUtils.singletonMap("state", String.valueOf(pcmData.getState())));
        }

        AudioLog.logInfo(TAG, "TritonAudioDataLoader#doCheckAndNotify END, success:" + isLoaded + ", pcmData:" + pcmData);
    }

    /**
     * Runs on the handler thread or a pool thread. It claims the entry, decodes it natively, reads
     * sample rate, channel count and frame count, and marks it loaded. On failure it marks it
     * failed and schedules its removal. A notifyStart/notifyFinish pair is sent unless the loader
     * was already released on entry.
     */
    private void doDecode(FilePcmData pcmData) {
        long startTimeMills = SystemClock.elapsedRealtime();
        AudioLog.logInfo(TAG, "TritonAudioDataLoader#doDecode START");

        // Returning before notifyStart leaves the entry in state 0 and sends no callbacks for it.
        if (mReleased) {
            AudioLog.logError(TAG, "TritonAudioDataLoader#doDecode REJECTED, has released");
            TritonStat.statError("decode_audio", "released");
            return;
        }

        // notifyStart and notifyFinish are always called in pairs.
        notifyStart(pcmData.id);

        boolean success = false;

        // Only the thread that moves the entry from 0 to 1 decodes it. Any other state goes to the
        // else branch below.
        if (pcmData.transitionState(0, 1)) {
            String errorCode = "unknown";
            Map<String, String> statParams = null;

            try {
                if (pcmData.pathType == FilePcmData.PathType.ASSET) {
                    // The returned handle is not checked on its own. Success depends on the three
                    // values read from it next.
                    pcmData.nativeDataHandler = RetryUtils.retry(new RetryUtils.RetryAction<Long>() {
                        @Override
                        public Long invoke() {
                            return native_decode_asset(mNativePreLoaderHandler,
                                    mContext.getAssets(),
                                    pcmData.path,
                                    pcmData.cryptKey,
                                    pcmData.fastDecode,
                                    pcmData.reuseCache);
                        }
                    }, 0L);
                } else {
                    pcmData.nativeDataHandler = RetryUtils.retry(new RetryUtils.RetryAction<Long>() {
                        @Override
                        public Long invoke() {
                            return native_decode_file(mNativePreLoaderHandler,
                                    pcmData.path,
                                    pcmData.cryptKey,
                                    pcmData.fastDecode,
                                    pcmData.reuseCache);
                        }
                    }, 0L);
                }

                // Checked again after the possibly long decode, because release may have started
                // meanwhile. In that case the handle is not queried and the load ends with
                // "break_out".
                if (mReleased) {
                    errorCode = "break_out";
                    AudioLog.logError(TAG, "TritonAudioDataLoader#doDecode, loader has released after decode!");
                } else {

                    // Final copy, so the anonymous RetryActions below can capture it.
                    final long nativeDataHandle = pcmData.nativeDataHandler;

                    int sampleRate = RetryUtils.retry(new RetryUtils.RetryAction<Integer>() {
                        @Override
                        public Integer invoke() {
                            return native_get_sampleRate(mNativePreLoaderHandler, nativeDataHandle);
                        }
                    }, 0);

                    int channelCount = RetryUtils.retry(new RetryUtils.RetryAction<Integer>() {
                        @Override
                        public Integer invoke() {
                            return native_get_channelCount(mNativePreLoaderHandler, nativeDataHandle);
                        }
                    }, 0);

                    long totalFrames = RetryUtils.retry(new RetryUtils.RetryAction<Long>() {
                        @Override
                        public Long invoke() {
                            return native_get_total_frames(mNativePreLoaderHandler, nativeDataHandle);
                        }
                    }, 0L);

                    // All three must be positive. For example 44100 Hz, 2 channels and 441000
                    // frames give a 16-bit PCM config and a duration of 1000 × 441000 / 44100 =
                    // 10000 ms.
                    if (sampleRate > 0 && channelCount > 0 && totalFrames > 0) {
                        AudioConfig audioConfig = new AudioConfig(channelCount, sampleRate, AudioConfig.Format.PCM_16);
                        pcmData.setConfig(audioConfig, totalFrames);
                        success = true;
                    } else {
                        AudioLog.logError(TAG, "TritonAudioDataLoader#doDecode, illegal audio config channelCount:" + channelCount + ", sampleRate:" + sampleRate + "， totalFrames:" + totalFrames);
                        errorCode = "ilg_val";
                    }
                }
            } catch (Exception ex) {
                // Catches runtime failures from the native calls or RetryUtils. The message is
                // recorded in the error stat.
                ex.printStackTrace();
                AudioLog.logDebug(TAG, "TritonAudioDataLoader#doDecode, ex:" + ex);
                errorCode = "cause_ex";
                statParams = MapUtils.singletonMap("ex_msg", ex.getMessage());
            } finally {
                if (success) {
                    // This can fail even when decoding worked, if the state moved away from 1
                    // during decoding (for example release set it to 4). The load is then
                    // reported as failed with "ilg_state".
                    success = pcmData.transitionState(1, 2);
                    if (!success) {
                        errorCode = "ilg_state";
                        statParams = MapUtils.mapOfPairs(
                                "state", String.valueOf(pcmData.getState()),
                                "state_ept", String.valueOf(1));
                    }
                }

                if (success) {
                    TritonStat.statSucc("decode_audio");
                } else {
                    // State 3 is set before unloadPcmData. Removing the entry from the cache then
                    // calls release through entryRemoved, and release moves the state to 4 and
                    // frees any native data.
                    pcmData.setState(3);
                    unloadPcmData(pcmData);
                    TritonStat.statError("decode_audio", errorCode, statParams);
                }

                // Sent after success or failure has been settled, including a 1→2 transition lost
                // to release.
                notifyFinish(pcmData.id, success);
                AudioLog.logInfo(TAG, "TritonAudioDataLoader#doDecode END cost:" + (SystemClock.elapsedRealtime() - startTimeMills) + ", pcmData:" + pcmData);
            }
        } else {
            // Another thread already claimed the entry, or it was released or failed. The finish
            // reports success only if the entry is in state 2.
            notifyFinish(pcmData.id, pcmData.isLoaded());

            // State 4 means the entry was released, so this case is only logged and not counted as
            // a decode error.
            if (pcmData.getState() == 4) {
                AudioLog.logError(TAG, "TritonAudioDataLoader#doDecode END illegal dataState " + pcmData.getState());
            } else {
                AudioLog.logDebug(TAG, "TritonAudioDataLoader#doDecode END illegal dataState " + pcmData.getState());
                TritonStat.statError("decode_audio", "ilg_state",
                        MapUtils.mapOfPairs(
                                "state", String.valueOf(pcmData.getState()),
                                "state_ept", String.valueOf(0)));
            }
        }
    }

    /**
     * Runs only on the handler thread. It processes the source's native data with the entry's
     * tempo and pitch, reads the in/out ratio, and marks the entry loaded. Unlike doDecode, it
     * sends no listener callbacks.
     */
    private void doProcessSt(SoundTouchPcmData pcmData) {

        AudioLog.logInfo(TAG, "TritonAudioDataLoader#doProcessSt START");

        // Returning here leaves the entry in state 0. loadSt then keeps returning the source for
        // it.
        if (mReleased) {
            AudioLog.logError(TAG, "TritonAudioDataLoader#doProcessSt REJECTED, has released");
            return;
        }

        boolean success = false;

        if (pcmData.transitionState(0, 1)) {
            try {
                // Reads the source handle now. If the source is still decoding on a pool thread,
                // that handle may be 0, and the isLoaded check below rejects the result.
                pcmData.nativeDataHandler = RetryUtils.retry(new RetryUtils.RetryAction<Long>() {
                    @Override
                    public Long invoke() {
                        AudioLog.logError(TAG, "TritonAudioDataLoader#doProcessSt, native_decode_soundTouch：" + pcmData.tempo);
                        return native_decode_soundTouch(
                                mNativePreLoaderHandler,
                                pcmData.sourceData.nativeDataHandler,
                                pcmData.tempo,
                                pcmData.pitch);
                    }
                }, 0L);
                AudioLog.logError(TAG, "TritonAudioDataLoader#doProcessSt, dataHandler：" + pcmData.nativeDataHandler);

                // A source without a config yields 0, which fails the check below.
                pcmData.inOutRatio = RetryUtils.retry(new RetryUtils.RetryAction<Float>() {
                    @Override
                    public Float invoke() {
                        AudioConfig audioConfig = pcmData.getAudioConfig();
                        if (audioConfig == null) {
                            return 0.0f;
                        }

                        AudioLog.logError(TAG, "TritonAudioDataLoader#doProcessSt, native_get_soundtouch_inOutRatio：" + pcmData.tempo);

                        return native_get_soundtouch_inOutRatio(
                                audioConfig.getSampleRate(),
                                audioConfig.getChannelCount(),
                                pcmData.tempo,
                                pcmData.pitch);
                    }
                }, 0.0f);

                // Success needs a live loader, a nonzero output handle, a positive ratio and a
                // source that is still loaded.
                if (mReleased) {
                    AudioLog.logError(TAG, "TritonAudioDataLoader#doProcessSt, loader has released after decode!");
                } else if (pcmData.nativeDataHandler == 0
                        || pcmData.inOutRatio <= 0
                        || !pcmData.sourceData.isLoaded()) {
                    AudioLog.logError(TAG, "TritonAudioDataLoader#doProcessSt, illegal result dataHandler:" + pcmData.nativeDataHandler
                            + ", inOutRatio:" + pcmData.inOutRatio
                            + ", sourceState:" + pcmData.sourceData.getState());
                } else {
                    AudioLog.logVerbose(TAG, "TritonAudioDataLoader#doProcessSt, inOutRatio:" + pcmData.inOutRatio);
                    success = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AudioLog.logDebug(TAG, "TritonAudioDataLoader#doProcessSt, ex:" + ex);
            } finally {
                if (success) {
                    // Fails if release moved the entry to state 4 while processing ran.
                    success = pcmData.transitionState(1, 2);
                }

                if (!success) {
                    // unloadPcmData first tries the file cache, finds no entry for this ST id, and
                    // then removes the entry from the ST cache, which frees its native data.
                    pcmData.setState(3);
                    unloadPcmData(pcmData);
                }

                AudioLog.logInfo(TAG, "TritonAudioDataLoader#doProcessSt END success:" + success + "pcmData:" + pcmData);
            }
        } else {
            // Claim failed because the entry was already claimed, finished or released. Nothing is
            // done beyond logging.
            if (pcmData.getState() == 4) {
                AudioLog.logError(TAG, "TritonAudioDataLoader#doProcessSt END illegal dataState " + pcmData.getState());
            } else {
                AudioLog.logDebug(TAG, "TritonAudioDataLoader#doProcessSt END illegal dataState " + pcmData.getState());
            }
        }

    }

    /**
     * Shared path of the four public load methods. It validates the input, then under the cache
     * lock either reuses a matching entry or creates one, caches it and queues its decode. It
     * returns the entry id, or a negative error code.
     */
    private int load(String filePath, FilePcmData.PathType pathType, String cryptKey, boolean fastDecode, boolean reuseCache) {

        // A missing native loader is only logged and counted. The load still goes ahead with that
        // handle.
        if (mNativePreLoaderHandler <= 0) {
            AudioLog.logDebug(TAG, "TritonAudioDataLoader#load, native init failed!:" + mNativePreLoaderHandler);
            TritonStat.statError("load_audio", "no_handle");
        }

        if (mReleased) {
            AudioLog.logError(TAG, "TritonAudioDataLoader#load, has released!");
            TritonStat.statError("load_audio", "released");
            return ERROR_CODE_RELEASED;
        }

        // TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(filePath)) {
            AudioLog.logError(TAG, "TritonAudioDataLoader#load filePath is empty!");
            TritonStat.statError("load_audio", "param_ept");
            return ERROR_CODE_FILE_PATH_EMPTY;
        }

        // Only FILE paths are size-checked, through FileUtils.getFileSize. Asset paths go straight
        // to decoding.
        if (pathType == FilePcmData.PathType.FILE && FileUtils.getFileSize(filePath) <= 0) {
            AudioLog.logError(TAG, "TritonAudioDataLoader#doDecode FAILED, file not exist, filePath:" + filePath);
            return ERROR_CODE_FILE_SIZE_0;
        }

        AudioLog.logDebug(TAG, "TritonAudioDataLoader#load success:" + mNativePreLoaderHandler);

        // Returns ERROR_CODE_EXEC_FAIL (-5) if the lock is not acquired within 4000 ms or the task
        // throws.
        return tryLockAndExecute(new LockedTask<Integer>() {
            @Override
            public Integer execute() {

                // 是否已经存在一个相同路径、相同类型的音频源
                FilePcmData cached = null;

                // Gated by the loader-wide mReuseCache. The per-call reuseCache argument only
                // reaches native decoding.
                if (mReuseCache) {
                    // snapshot copies the cache with the least recently used entry first, and the
                    // first match wins. A match can be in any state, including pending or failed.
                    Map<Integer, FilePcmData> curList = mPcmDataLruCache.snapshot();
                    for (FilePcmData sData : curList.values()) {
                        if (sData.matches(filePath, pathType)) {
                            cached = sData;
                            break;
                        }
                    }
                }

                if (cached == null) {
                    AudioLog.logInfo(TAG, "TritonAudioDataLoader#load, send load msg!");

                    // 构建一个PCM数据，并加入到内存
                    FilePcmData pcmData =
                            new FilePcmData(mNativePreLoaderHandler, sIdPool.incrementAndGet(), filePath, pathType, cryptKey, fastDecode, reuseCache);
                    // Cached before the decode is queued, so getData(id) finds the entry at once
                    // in state 0, and unloadPcmData can find it if decoding fails.
                    mPcmDataLruCache.put(pcmData.id, pcmData);

                    // Decoding goes to the pool when fast decode is on, otherwise to the handler
                    // thread in message order.
                    if (mDecodedThreadPool != null) {
                        mDecodedThreadPool.execute(new DecodeTask(pcmData));
                    } else {
                        Message.obtain(mLoaderHandler, MSG_LOAD_DATA, pcmData).sendToTarget();
                    }

                    TritonStat.statSucc("load_audio");

                    return pcmData.id;
                }

                AudioLog.logInfo(TAG, "TritonAudioDataLoader#load, return exist pcmData:" + cached);
                // A reused id still gets a start/finish callback pair, through a check-notify
                // instead of a second decode.
                if (mDecodedThreadPool != null) {
                    mDecodedThreadPool.execute(new CheckNotifyTask(cached));
                } else {
                    Message.obtain(mLoaderHandler, MSG_CHECK_AND_NOTIFY, cached).sendToTarget();
                }
                return cached.id;

            }
        }, ERROR_CODE_EXEC_FAIL, "TritonAudioDataLoader#load");
    }

    /**
     * Runs the task while holding mCacheLocker, so entryRemoved callbacks triggered inside it, and
     * their native deletes, also run under the lock. Both an InterruptedException from tryLock and
     * any exception from the task turn into defVal. Unlock happens only when the lock was
     * acquired.
     */
    private <T> T tryLockAndExecute(LockedTask<T> task, T defVal, final String tag) {
        boolean lockResult = false;
        try {
            lockResult = mCacheLocker.tryLock(LOCK_TIMEOUT_MILLS, TimeUnit.MILLISECONDS);

            if (lockResult) {
                return task.execute();
            } else {
                AudioLog.logError(TAG, tag + ", failed to acquire locker!");
                return defVal;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AudioLog.logDebug(TAG, tag + ", tryLock cause exception!");
            return defVal;
        } finally {
            if (lockResult) {
                mCacheLocker.unlock();
            }
        }
    }

    /**
     * Posts the removal to a background thread, so the decode or handler thread that reports the
     * failure does not wait on mCacheLocker.
     */
    private void unloadPcmData(final PcmData pcmData) {
        ThreadManager.runOnBackground(new Runnable() {
            @Override
            public void run() {
                tryLockAndExecute(new LockedTask<Void>() {
                    @Override
                    public Void execute() {
                        // After release, evictions skip PcmData.release, so this returns without
                        // touching the caches.
                        if (mReleased) {
                            AudioLog.logError(TAG, "TritonAudioDataLoader#unloadPcmData, has released!");
                            return null;
                        }

                        // The && short-circuits, so the ST cache is only tried when the file cache
                        // had no entry. A hit in either cache frees the data through entryRemoved.
                        // If neither cache holds it, release is called here so the native data is
                        // still freed.
                        if (null == mPcmDataLruCache.remove(pcmData.id)
                                && null == mStPcmDataLruCache.remove(pcmData.id)) {
                            pcmData.release();
                            AudioLog.logInfo(TAG, "TritonAudioDataLoader#unloadPcmData, no cache, release directly!");
                        }
                        return null;
                    }
                }, null, "TritonAudioDataLoader#unloadPcmData");
            }
        });
    }

    /**
     * 异步加载the asset file at the given path.
     *
     * @param path       the path of the sound samples in assets.
     * @return the uniq data id
     */
    public int loadAsset(String path, boolean fastDecode, boolean reuseCache) {
        // An empty cryptKey marks an unencrypted asset.
        return load(path, FilePcmData.PathType.ASSET, "", fastDecode, reuseCache);
    }

    public int loadAssetEncrypted(String path, String cryptKey, boolean fastDecode, boolean reuseCache) {
        return load(path, FilePcmData.PathType.ASSET, cryptKey, fastDecode, reuseCache);
    }

    public int loadFile(String filePath, boolean fastDecode, boolean reuseCache) {
        // An empty cryptKey marks an unencrypted file.
        return load(filePath, FilePcmData.PathType.FILE, "", fastDecode, reuseCache);
    }

    public int loadFileEncrypted(String filePath, String cryptKey, boolean fastDecode, boolean reuseCache) {
        return load(filePath, FilePcmData.PathType.FILE, cryptKey, fastDecode, reuseCache);
    }

    /**
     * 需要首先通过{@link #loadAsset} 或者 {@link #loadFile}加载音频文件。若是已经缓存，则直接将音频data返回。
     *
     * @param tempo 值=1表示不做调整
     * @param pitch 值=1表示不做调整
     * @return AudioData
     */
    public PcmData loadSt(final PcmData srcData, final float tempo, final float pitch) {
        // Only logged and counted. Processing is still scheduled with the handle as it stands.
        if (mNativePreLoaderHandler <= 0) {
            AudioLog.logDebug(TAG, "TritonAudioDataLoader#loadSt, native init failed!");
            TritonStat.statError("load_audio", "no_handle");
        }

        if (mReleased) {
            AudioLog.logError(TAG, "TritonAudioDataLoader#loadSt, has released!");
            TritonStat.statError("load_audio", "released");
            return null;
        }

        if (srcData == null) {
            AudioLog.logError(TAG, "TritonAudioDataLoader#loadSt, srcData not exist!");
            return null;
        }

        // The no-change case returns the source object itself and creates no ST entry.
        if (tempo == 1.0f && pitch == 1.0f) {
            return srcData;
        }

        // On lock timeout or an exception the caller gets srcData, that is the unprocessed audio.
        return tryLockAndExecute(new LockedTask<PcmData>() {
            @Override
            public PcmData execute() {

                Map<Integer, SoundTouchPcmData> curList = mStPcmDataLruCache.snapshot();
                SoundTouchPcmData cached = null;
                for (SoundTouchPcmData cache : curList.values()) {
                    if (cache.matches(srcData.id, tempo, pitch)) {
                        cached = cache;
                        break;
                    }
                }

                // Until processing finishes, the source is returned. Only the first request queues
                // processing, and later identical calls find the pending entry and do not queue
                // again. For example, tempo 1.5 first returns srcData; after doProcessSt sets
                // state 2, the same call returns the ST entry. A failed entry keeps returning
                // srcData until unloadPcmData removes it.
                if (cached == null || !cached.isLoaded()) {
                    if (cached == null) {
                        AudioLog.logVerbose(TAG, "TritonAudioDataLoader#loadSt, send process st msg");
                        cached = new SoundTouchPcmData(mNativePreLoaderHandler, srcData, sIdPool.incrementAndGet(), tempo, pitch);
                        // May evict the least recently used ST entry once capacity (default 12) is
                        // exceeded, which frees that entry's native data through entryRemoved.
                        mStPcmDataLruCache.put(cached.id, cached);
                        // Always queued on the handler thread, even when the decode pool exists.
                        Message.obtain(mLoaderHandler, MSG_PROCESS_ST, cached).sendToTarget();
                    }

                    return srcData;
                }

                AudioLog.logVerbose(TAG, "TritonAudioDataLoader#loadSt, return exist one!");
                return cached;
            }
        }, srcData, "TritonAudioDataLoader#loadSt");
    }

    /**
     * Probes the ST cache first, then the file cache. Ids are unique across both caches, so the
     * order only changes which cache is searched first. get also refreshes the entry's LRU
     * position. The entry is returned in whatever state it has, including pending or failed.
     */
    public PcmData getData(final int id) {
        if (mNativePreLoaderHandler <= 0) {
            AudioLog.logError(TAG, "TritonAudioDataLoader#getData, native init failed!");
        }

        if (mReleased) {
            AudioLog.logError(TAG, "TritonAudioDataLoader#getData, has released!");
            return null;
        }

        return tryLockAndExecute(new LockedTask<PcmData>() {
            @Override
            public PcmData execute() {
                PcmData data = mStPcmDataLruCache.get(id);
                if (data == null) {
                    data = mPcmDataLruCache.get(id);
                }
                return data;
            }
        }, null, "TritonAudioDataLoader#getData");
    }

    /**
     * Ignores null and duplicates.
     */
    public void addDataLoadListener(DataLoadListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mOnDataLoadListenerList) {
            if (!mOnDataLoadListenerList.contains(listener)) {
                mOnDataLoadListenerList.add(listener);
            }
        }
    }

    public void removeDataLoadListener(DataLoadListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mOnDataLoadListenerList) {
            mOnDataLoadListenerList.remove(listener);
        }
    }

    /**
     * 释放资源，之后就不能再调用了，否则报{@link #ERROR_CODE_RELEASED}
     */
    public void release() {
        // Later calls return at once.
        if (mReleased) {
            return;
        }

        // Set before anything else, so in-flight decode and ST work and both entryRemoved
        // callbacks see it.
        mReleased = true;

        // quit drops messages not yet delivered, so queued decode, ST and check work for state-0
        // entries does not run. The message in progress finishes.
        mLoaderThread.quit();

        // The native loader is released under the cache lock on a background thread. unloadAll
        // then posts another background task, whose evictions skip PcmData.release because mReleased is
        // already set.
        final HandlerThread loaderThread = mLoaderThread;
        final ExecutorService decodePool = mDecodedThreadPool;
        ThreadManager.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // Wait until running decode work has finished before the native loader goes away.
                try {
                    loaderThread.join();
                    if (decodePool != null) {
                        // Returns only after the pool terminates, which needs the shutdownNow call
                        // further down. So this wait lasts until that call has been made and the
                        // interrupted workers have exited.
                        decodePool.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
                    }
                } catch (InterruptedException ex) {
                    // Restores the interrupt flag and still goes on to release the native loader.
                    Thread.currentThread().interrupt();
                }
                // Done under the cache lock, so no cache operation overlaps the native release. If
                // the lock times out, native_release and unloadAll are skipped.
                tryLockAndExecute(new LockedTask<Void>() {
                    @Override
                    public Void execute() {
                        RetryUtils.retry(new RetryUtils.RetryAction<Void>() {
                            @Override
                            public Void invoke() {
                                native_release(mNativePreLoaderHandler);
                                return null;
                            }
                        }, null);
                        // Zeroed so that later handle checks (<= 0) report a missing native
                        // loader.
                        mNativePreLoaderHandler = 0L;

                        unloadAll();
                        return null;
                    }
                }, null, "TritonAudioDataLoader#release");
            }
        });

        if (mDecodedThreadPool != null) {
            // Interrupts running pool workers and drops queued DecodeTask and CheckNotifyTask
            // runs, so their entries stay in state 0 without callbacks.
            mDecodedThreadPool.shutdownNow();
            mDecodedThreadPool = null;
        }

        synchronized (mOnDataLoadListenerList) {
            // Only later notifications are affected. A notify already iterating its copy still
            // reaches the old listeners.
            mOnDataLoadListenerList.clear();
        }
    }

    /**
     * 释放指定Id的资源
     */
    public void unload(final int id) {
        // Asynchronous: it returns before anything is removed. While the loader is live, removal
        // frees native data through entryRemoved.
        ThreadManager.runOnBackground(new Runnable() {
            @Override
            public void run() {
                tryLockAndExecute(new LockedTask<Void>() {
                    @Override
                    public Void execute() {
                        // The non-short-circuit | means both caches are searched. An id is in at
                        // most one of them, and removed is true if either held it.
                        boolean removed = (null != mPcmDataLruCache.remove(id))
                                | (null != mStPcmDataLruCache.remove(id));
                        AudioLog.logInfo(TAG, "TritonAudioDataLoader#unload removed " + removed);
                        return null;
                    }
                }, null, "TritonAudioDataLoader#unload");
            }
        });
    }

    /**
     * 释放所有资源
     */
    public void unloadAll() {
        // evictAll calls entryRemoved with evicted=true for each entry, freeing native data while
        // the loader is live. Like unload, it runs later on a background thread.
        ThreadManager.runOnBackground(new Runnable() {
            @Override
            public void run() {
                tryLockAndExecute(new LockedTask<Void>() {
                    @Override
                    public Void execute() {
                        mPcmDataLruCache.evictAll();
                        mStPcmDataLruCache.evictAll();
                        return null;
                    }
                }, null, "TritonAudioDataLoader#evictAll");
            }
        });
    }

    /**
     * The list is copied under its lock, so callbacks run without that lock and can add or remove
     * listeners without disturbing the loop.
     */
    private void notifyFinish(int id, boolean success) {

        final List<DataLoadListener> listeners;
        synchronized (mOnDataLoadListenerList) {
            listeners = new LinkedList<>(mOnDataLoadListenerList);
        }

        for (DataLoadListener listener : listeners) {
            listener.onDataLoadFinish(id, success);
        }
    }

    /**
     * Copies the list the same way as notifyFinish and runs on the same worker thread.
     */
    private void notifyStart(int id) {
        final List<DataLoadListener> listeners;
        synchronized (mOnDataLoadListenerList) {
            listeners = new LinkedList<>(mOnDataLoadListenerList);
        }

        for (DataLoadListener listener : listeners) {
            listener.onDataLoadStart(id);
        }
    }

    /**
     * Triton音频加载，初始化句柄
     *
     * @return 句柄
     */
    private static long native_init() { return TritonAudioDataLoaderStandIn.native_init(); }

    /**
     * 从Java层加载需要解码的文件
     */
    private static long native_decode_file(long nativeLoaderHandler,
                                                  String audioFile,
                                                  String cryptKey,
                                                  boolean fastDecode,
                                                  boolean reuseCache) { return TritonAudioDataLoaderStandIn.native_decode_file(nativeLoaderHandler, audioFile, cryptKey, fastDecode, reuseCache); }

    /**
     * 从Asset加载需要解码的文件
     */
    private static long native_decode_asset(long nativeLoaderHandler,
                                                   AssetManager assetManager,
                                                   String audioFile,
                                                   String cryptKey,
                                                   boolean fastDecode,
                                                   boolean reuseCache) { return TritonAudioDataLoaderStandIn.native_decode_asset(nativeLoaderHandler, assetManager, audioFile, cryptKey, fastDecode, reuseCache); }

    /**
     * Takes only the format and the tempo and pitch, with no handles. doProcessSt requires a
     * positive result.
     */
    private static float native_get_soundtouch_inOutRatio(int sample_rate,
                                                                 int channels,
                                                                 float tempo,
                                                                 float pitch) { return TritonAudioDataLoaderStandIn.native_get_soundtouch_inOutRatio(sample_rate, channels, tempo, pitch); }

    /**
     * 解码后的音频处理：变速变调
     */
    private static long native_decode_soundTouch(long nativeLoaderHandler,
                                                        long nativeSourceDataHandle,
                                                        float tempo,
                                                        float pitch) { return TritonAudioDataLoaderStandIn.native_decode_soundTouch(nativeLoaderHandler, nativeSourceDataHandle, tempo, pitch); }

    /**
     * doDecode requires a positive result before it builds an AudioConfig.
     */
    private static int native_get_channelCount(long nativeLoaderHandler,
                                                      long nativeDataHandle) { return TritonAudioDataLoaderStandIn.native_get_channelCount(nativeLoaderHandler, nativeDataHandle); }

    /**
     * doDecode requires a positive result. setConfig divides by it to compute the duration.
     */
    private static int native_get_sampleRate(long nativeLoaderHandler,
                                                    long nativeDataHandle) { return TritonAudioDataLoaderStandIn.native_get_sampleRate(nativeLoaderHandler, nativeDataHandle); }

    /**
     * doDecode requires a positive result, and setConfig uses it as the frame count for the
     * duration.
     */
    private static long native_get_total_frames(long nativeLoaderHandler,
                                                       long nativeDataHandle) { return TritonAudioDataLoaderStandIn.native_get_total_frames(nativeLoaderHandler, nativeDataHandle); }

    /**
     * Called only from PcmData.release, through RetryUtils.
     */
    private static void native_delete_data(long nativeLoaderHandler,
                                                  long nativeDataHandle) { TritonAudioDataLoaderStandIn.native_delete_data(nativeLoaderHandler, nativeDataHandle); }

    /**
     * 释放C/C++层的内存
     */
    private static void native_release(long nativeLoaderHandler) { TritonAudioDataLoaderStandIn.native_release(nativeLoaderHandler); }

    /**
     * Runs queued work on the loader thread, one message at a time in the order sent. It runs ST
     * processing and check-notify, and decoding too when no pool exists.
     */
    public class LoaderHandler extends Handler {

        public LoaderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each cast relies on the matching sender: load sends FilePcmData for MSG_LOAD_DATA
            // and MSG_CHECK_AND_NOTIFY, and loadSt sends SoundTouchPcmData for MSG_PROCESS_ST.
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    doDecode((FilePcmData) msg.obj);
                    break;
                case MSG_PROCESS_ST:
                    doProcessSt((SoundTouchPcmData) msg.obj);
                    break;
                case MSG_CHECK_AND_NOTIFY:
                    doCheckAndNotify((FilePcmData) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Pool counterpart of MSG_LOAD_DATA, used when fast decode is on.
     */
    public class DecodeTask implements Runnable {

        public FilePcmData pcmData;

        public DecodeTask(FilePcmData pcmData) {
            this.pcmData = pcmData;
        }

        @Override
        public void run() {
            doDecode(pcmData);
        }
    }

    /**
     * Pool counterpart of MSG_CHECK_AND_NOTIFY for reused entries. It can run alongside that
     * entry's DecodeTask on another pool thread.
     */
    public class CheckNotifyTask implements Runnable {

        public FilePcmData pcmData;

        public CheckNotifyTask(FilePcmData pcmData) {
            this.pcmData = pcmData;
        }

        @Override
        public void run() {
            doCheckAndNotify(pcmData);
        }
    }

}
