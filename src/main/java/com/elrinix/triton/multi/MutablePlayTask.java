/*
 * Wraps one native play task for the multi-track player, holding the long handle that creation
 * returns. Most control and query methods first check that the handle is above 0. They then
 * convert any millisecond arguments to frames through the task's AudioConfig and make the native
 * call inside RetryUtils.retry. Two pieces of state are shared by every method: the volatile
 * handle, which release sets to 0 so that later calls exit early, and mTaskLocked, which makes
 * mutators refuse and native callbacks drop their events. Native code reports playback events
 * through the static onPlayStart, onPlayEnd and onPlayError, reaching the task through a
 * WeakReference. A task is created, then controlled, and release comes last.
 */
package com.elrinix.triton.multi;

import androidx.annotation.Keep;
import app.triton.audio.AudioLog;
import app.triton.audio.RetryUtils;
import app.triton.audio.ThreadManager;
import com.elrinix.triton.common.AudioConfig;
import com.elrinix.triton.data.TritonAudioDataLoader;
import com.elrinix.triton.player.AudioEffectManager;
import com.elrinix.triton.player.CreatePlayTaskException;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Triton MultiTrackPlayer的播放Task。
 */
@Keep
class MutablePlayTask {

    /**
     * The track type values are distinct powers of two. They equal
     * TrackType's values and pass to native code as an int.
     */
    public static final int TRACK_TYPE_UNKNOWN = 0;

    public static final int TRACK_TYPE_CURSOR = 1;

    public static final int TRACK_TYPE_BACKGROUND = 2;

    public static final int TRACK_TYPE_EFFECT = 4;

    public static final int TRACK_TYPE_BEAT = 8;

    /**
     * Shared by all instances. incrementAndGet runs before the first read, so the first id handed
     * out is 1, and the atomic counter keeps ids distinct when tasks are created on several
     * threads.
     */
    private static AtomicInteger sTaskIdPool = new AtomicInteger(0);

    private static final String TAG = "app_triton_mtp_mu_play_task";

    /**
     * These state codes pass unchanged to native_set_task_state and are what native_get_task_state
     * is expected to return. getState falls back to STATE_ERROR (5) when there is no handle.
     */
    public static final int STATE_IDLE = 0;

    public static final int STATE_PLAYING = 1;

    public static final int STATE_PAUSED = 2;

    public static final int STATE_COMPLETED = 3;

    public static final int STATE_STOPPED = 4;

    public static final int STATE_ERROR = 5;

    static {
        // Runs once at class initialisation, so the native methods below are bound before any
        // constructor or static native call. If the library is missing, loading fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("triton");
    }

    /**
     * The two creation natives are instance methods and return the new task's handle. Every other
     * native is static and takes that handle as its first argument.
     */
    private native long native_create_task(WeakReference<MutablePlayTask> taskWeakRef, long taskStartFrame,
                                           long taskEndFrame, float baseVolume, boolean shouldLoop, boolean needDeInterleave,
                                           int chunkSizeInFrames, boolean isStub, int trackType);

    private native long native_create_stub_task(WeakReference<MutablePlayTask> taskWeakRef, int channelCount,
                                                int sampleRate, long stubTotalFrames, int trackType);

    private static native long native_get_task_head_pos(long taskAddr);

    private static native void native_delete_task(long taskAddr);

    private static native int native_stop_and_clip_end(long taskAddr, boolean isTaskLock);

    private static native void native_clip(long taskAddr, long startFrame, long endFrame);

    private static native float native_get_volume(long taskAddr);

    private static native boolean native_set_volume(long taskAddr, float volume);

    private static native void native_set_beat_period(long taskAddr, int beatPeriodInFrames);

    private static native int native_get_beat_period(long taskAddr);

    private static native void native_set_looping(long taskAddr, boolean isLooping);

    private static native int native_get_task_state(long taskAddr);

    private static native boolean native_set_task_state(long taskAddr, int state);

    private static native long native_get_task_total_frames(long taskAddr);

    private static native long native_set_stub_task_total_frames(long taskAddr, long totalFrames);

    private static native void native_set_start_anchor(long taskAddr, long anchorPosInFrames);

    private static native long native_seek_to(long taskAddr, long seekToPosInFrames);

    private static native long native_seek_by(long taskAddr, long seekDeltaInFrames);

    private final String mTrackId;

    /**
     * Passed to native creation, and checked by setBeatPeriod, which only acts on TRACK_TYPE_BEAT.
     */
    private int mTrackType;

    // 任务id
    private final int mTaskId;

    /**
     * The source of every milliseconds-to-frames conversion in this class, so all positions and
     * periods follow this config's rate.
     */
    private AudioConfig mAudioConfig;

    // 是否是Stub音频
    private final boolean mIsStub;

    private TaskParams mTaskParams;
    private PlayStateListener mOutListener;
    /**
     * Set only by the stream constructor, so it stays null for stub tasks.
     */
    private TritonAudioDataLoader.PcmData mPcmData;

    /**
     * Volatile so that the 0 written by release is seen by calls on other threads. Any value of 0
     * or below means there is no usable native task.
     */
    private volatile long mNativeTaskHandle;

    /**
     * When true, seek, clip, volume, looping, state, anchor, beat and effect changes are refused,
     * and native callbacks are ignored. Getters and release do not check it.
     */
    private boolean mTaskLocked = false; // 默认不加锁

    /**
     * Use this as the stub audio. mock the audio playing without actual audio data.
     *
     * @param trackId stub audio id
     * @param trackType track type
     * @param channelCount channel count
     * @param sampleRate sample rate
     * @param totalFrames total frames
     * @param taskParam task params
     */
    public MutablePlayTask(String trackId, int trackType, int channelCount, int sampleRate,
                    long totalFrames, TaskParams taskParam) throws CreatePlayTaskException {
        // A stub task has no PCM data; its format is fixed to 16-bit PCM with the given channel
        // count and rate.
        mIsStub = true;
        mTrackId = trackId;
        mTrackType = trackType;
        mAudioConfig = new AudioConfig(channelCount, sampleRate, AudioConfig.Format.PCM_16);
        // The reference is weak, so a native object holding it does not keep this Java object
        // reachable.
        mNativeTaskHandle = createNativeStubTask(new WeakReference<>(this), channelCount, sampleRate,
                totalFrames, trackType);
        // A handle of 0 or below means native creation failed, and construction stops with
        // CreatePlayTaskException.
        if (mNativeTaskHandle <= 0) {
            throw new CreatePlayTaskException("Failed to create native stub task");
        }
        // The id is taken only after native creation succeeds, so a failed attempt does not use up
        // a number.
        mTaskId = sTaskIdPool.incrementAndGet();
        throw null;
    }

    /**
     * Use this as the steam audio.
     *
     * @param trackId track id
     * @param trackType track type
     * @param pcmData pcm data
     * @param taskParam task params
     */
    public MutablePlayTask(String trackId, int trackType, TritonAudioDataLoader.PcmData pcmData,
                    TaskParams taskParam) throws CreatePlayTaskException {
        mIsStub = false;
        mTrackId = trackId;
        mTrackType = trackType;
        // Data that is null or not yet loaded is rejected before any field depends on it.
        if (pcmData == null || !pcmData.isLoaded()) {
            throw new CreatePlayTaskException("Illegal argument pcmData:" + pcmData + ", trackType:" + trackType);
        }
        mPcmData = pcmData;
        // Reusing the PCM data's own config makes later millisecond conversions use the data's
        // real sample rate.
        mAudioConfig = pcmData.getAudioConfig();
        throw null;
    }

    /**
     * Forwards every creation argument unchanged. The 0L given to RetryUtils.retry is the same
     * value the handle checks treat as "no task".
     */
    private long createNativeTask(final WeakReference<MutablePlayTask> taskWeakRef, final long taskStartFrame,
                                  final long taskEndFrame, final float baseVolume, final boolean shouldLoop, final boolean needDeInterleave,
                                  final int chunkSizeInFrames, final boolean isStub, final int trackType) {
        return RetryUtils.retry(new RetryUtils.RetryAction<Long>() {
            @Override
            public Long invoke() {
                return native_create_task(taskWeakRef, taskStartFrame, taskEndFrame, baseVolume, shouldLoop,
                        needDeInterleave, chunkSizeInFrames, isStub, trackType);
            }
        }, 0L);
    }

    /**
     * The stub variant takes only format and length, because there is no PCM data to describe.
     */
    private long createNativeStubTask(final WeakReference<MutablePlayTask> taskWeakRef, final int channelCount,
                                      final int sampleRate, final long totalFrames, final int trackType) {
        return RetryUtils.retry(new RetryUtils.RetryAction<Long>() {
            @Override
            public Long invoke() {
                return native_create_stub_task(taskWeakRef, channelCount, sampleRate, totalFrames, trackType);
            }
        }, 0L);
    }

    /**
     * 设置起始锚点
     *
     * @param anchorPosInMillis 起始锚点位置毫秒数
     */
    public void setStartAnchorPos(final long anchorPosInMillis) {
        // Covers both a task that was never created and one that release has already reset to 0.
        if (mNativeTaskHandle <= 0) {
            return;
        }

        if (mTaskLocked) {
            AudioLog.logError(TAG, "setStartAnchorPos REJECTED. task is locked!");
            return;
        }

        RetryUtils.retry(new RetryUtils.RetryAction<Void>() {
            @Override
            public Void invoke() {
                // The anchor is converted to frames with the task's own config, so the same
                // millisecond value gives different frame counts at different sample rates.
                long anchorPosInFrames = getAudioConfig().millisToFrames(anchorPosInMillis, 0);
                native_set_start_anchor(mNativeTaskHandle, anchorPosInFrames);
                return null;
            }
        }, null);
    }

    /**
     * 设置播放位置
     *
     * @param seekToPosInMillis seek的位置
     * @return seek成功返回新位置；失败则返回-1。
     */
    public long seekTo(final long seekToPosInMillis) {
        if (mNativeTaskHandle <= 0) {
            return -1;
        }

        if (mTaskLocked) {
            AudioLog.logError(TAG, "seekTo REJECTED. task is locked!");
            return -1;
        }

        // The -1L passed here matches the -1 this method returns for a missing handle or a locked
        // task.
        return RetryUtils.retry(new RetryUtils.RetryAction<Long>() {
            @Override
            public Long invoke() {
                long seekToPosInFrames = getAudioConfig().millisToFrames(seekToPosInMillis, 0);
                return native_seek_to(mNativeTaskHandle, seekToPosInFrames);
            }
        }, -1L);
    }

    /**
     * 相对当前位置偏移指定的值
     *
     * @param offsetInMillis 偏移量
     * @return seekBy成功返回新位置；失败则返回-1。
     */
    public long seekBy(final long offsetInMillis) {
        if (mNativeTaskHandle <= 0) {
            return -1;
        }

        if (mTaskLocked) {
            AudioLog.logError(TAG, "seekBy REJECTED. task is locked!");
            return -1;
        }

        return RetryUtils.retry(new RetryUtils.RetryAction<Long>() {
            @Override
            public Long invoke() {
                // Offsets may be negative, and this conversion passes Long.MIN_VALUE where the
                // absolute conversions pass 0.
                long offsetInFrames = getAudioConfig().millisToFrames(offsetInMillis, Long.MIN_VALUE);
                return native_seek_by(mNativeTaskHandle, offsetInFrames);
            }
        }, -1L);
    }

    /**
     * 获得当前任务最新的head pos
     *
     * @return 当前位置，0表示出错或者位置真为0
     */
    public long getHeadPos() {
        if (mNativeTaskHandle <= 0) {
            return 0;
        }

        // Reading the position does not consult the lock, so it still works while the task is
        // locked.
        return RetryUtils.retry(new RetryUtils.RetryAction<Long>() {
            @Override
            public Long invoke() {
                return native_get_task_head_pos(mNativeTaskHandle);
            }
        }, 0L);
    }

    /**
     * 对任务进行切片
     *
     * @param startPosMs 切片的起始位置 单位：毫秒
     * @param endPosMs 切片的结束位置 单位：毫秒
     */
    public void clip(final long startPosMs, final long endPosMs) {
        if (mNativeTaskHandle <= 0) {
            return;
        }

        if (mTaskLocked) {
            AudioLog.logError(TAG, "clip REJECTED. task is locked!");
            return;
        }
        // The range is logged in milliseconds, before conversion.
        AudioLog.logInfo(TAG, "clip range [" + startPosMs + "," + endPosMs + "]");

        RetryUtils.retry(new RetryUtils.RetryAction<Void>() {
            @Override
            public Void invoke() {
                AudioConfig audioConfig = getAudioConfig();
                // Both ends are converted with the same config, so the native clip receives a
                // consistent frame range.
                long startPosInFrames = audioConfig.millisToFrames(startPosMs, 0);
                long endPosInFrames = audioConfig.millisToFrames(endPosMs, 0);
                native_clip(mNativeTaskHandle, startPosInFrames, endPosInFrames);
                return null;
            }
        }, null);
    }

    /**
     * 只更新底层状态
     */
    public boolean stop() {
        if (mNativeTaskHandle <= 0) {
            return false;
        }

        // Delegates to setState, so a locked task returns false here as well.
        return setState(STATE_STOPPED);
    }

    /**
     * 获取当前任务的音量
     *
     * @return 音量，失败返回0
     */
    public float getVolume() {
        if (mNativeTaskHandle <= 0) {
            return 0;
        }

        // Like the other getters, this ignores the lock. It gives 0 when there is no handle.
        return RetryUtils.retry(new RetryUtils.RetryAction<Float>() {
            @Override
            public Float invoke() {
                return native_get_volume(mNativeTaskHandle);
            }
        }, 0.0f);
    }

    /**
     * 设置当前任务播放音量
     *
     * @param volume 音量
     * @return 是否设置成功
     */
    public boolean setVolume(final float volume) {
        if (mNativeTaskHandle <= 0) {
            return false;
        }

        if (mTaskLocked) {
            AudioLog.logError(TAG, "setVolume REJECTED. task is locked!");
            return false;
        }

        // The result is native_set_volume's own success flag.
        return RetryUtils.retry(new RetryUtils.RetryAction<Boolean>() {
            @Override
            public Boolean invoke() {
                return native_set_volume(mNativeTaskHandle, volume);
            }
        }, false);
    }

    /**
     * native回调：播放结束
     */
    private static void onPlayEnd(Object taskWeakRef, final int isComplete) {
        // The argument must be the WeakReference type that creation hands to native code; any
        // other object would fail this cast with ClassCastException.
        final MutablePlayTask task = ((WeakReference<MutablePlayTask>) taskWeakRef).get();
        // get() gives null once the task has been garbage collected, and the event is then dropped
        // after logging.
        if (task == null) {
            AudioLog.logError(TAG, "MutablePlayTask#onPlayEnd, taskRef is empty!");
            return;
        }

        // A locked task drops the callback here, before any listener work starts.
        if (task.isTaskLocked()) {
            AudioLog.logError(TAG, "MutablePlayTask#onPlayEnd, task is locked!");
            return;
        }

        AudioLog.logVerbose(TAG, "MutablePlayTask#onPlayEnd, isComplete " + isComplete);
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                PlayStateListener outListener = task.mOutListener;
            }
        });
        Runnable pushListener = new Runnable() {
            @Override
            public void run() {
                TaskParams taskParams = task.mTaskParams;
                throw null;
            }
        };
        throw null;
    }

    /**
     * native回调：播放开始
     */
    private static void onPlayStart(Object taskWeakRef, final int headPos, final int isLoop) {
        // This uses the same reference resolution and lock filtering as onPlayEnd.
        final MutablePlayTask task = ((WeakReference<MutablePlayTask>) taskWeakRef).get();
        if (task == null) {
            AudioLog.logError(TAG, "MutablePlayTask#onPlayStart, taskRef is empty!");
            return;
        }

        if (task.isTaskLocked()) {
            AudioLog.logError(TAG, "MutablePlayTask#onPlayStart, task is locked!");
            return;
        }

        AudioLog.logVerbose(TAG, "MutablePlayTask#onPlayStart, headPos " + headPos + ", isLoop " + isLoop);
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                PlayStateListener outListener = task.mOutListener;
            }
        });
        Runnable pushListener = new Runnable() {
            @Override
            public void run() {
                TaskParams taskParams = task.mTaskParams;
                throw null;
            }
        };
        throw null;
    }

    /**
     * native回调：播放出错
     */
    private static void onPlayError(Object taskWeakRef, final int err) {
        // This uses the same reference resolution and lock filtering as onPlayEnd, but logs at
        // error level.
        final MutablePlayTask task = ((WeakReference<MutablePlayTask>) taskWeakRef).get();
        if (task == null) {
            AudioLog.logError(TAG, "MutablePlayTask#onPlayError, taskRef is empty!");
            return;
        }

        if (task.isTaskLocked()) {
            AudioLog.logError(TAG, "MutablePlayTask#onPlayError, task is locked!");
            return;
        }

        AudioLog.logError(TAG, "MutablePlayTask#onPlayError");
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                PlayStateListener outListener = task.mOutListener;
            }
        });
        Runnable pushListener = new Runnable() {
            @Override
            public void run() {
                TaskParams taskParams = task.mTaskParams;
                throw null;
            }
        };
        throw null;
    }

    /**
     * 设置任务循环播放标记
     *
     * @param shouldLoop 是否循环播放
     */
    public boolean setLooping(final boolean shouldLoop) {
        if (mNativeTaskHandle <= 0) {
            return false;
        }

        if (mTaskLocked) {
            AudioLog.logError(TAG, "setLooping REJECTED. task is locked!");
            return false;
        }

        // native_set_looping returns nothing, so there is no native result to check.
        RetryUtils.retry(new RetryUtils.RetryAction<Void>() {
            @Override
            public Void invoke() {
                native_set_looping(mNativeTaskHandle, shouldLoop);
                return null;
            }
        }, null);
        // The method reports true whenever the handle exists and the task is unlocked, whatever
        // the native side did.
        return true;
    }

    /**
     * 设置播放任务的状态
     *
     * @param state 任务状态
     * @return 是否设置成功
     */
    public boolean setState(final int state) {
        // The lock is checked before the handle, so a locked task without a handle logs a
        // rejection rather than returning silently.
        if (mTaskLocked) {
            AudioLog.logError(TAG, "setState as " + state + " REJECTED. task is locked!");
            return false;
        }

        if (mNativeTaskHandle <= 0) {
            return false;
        }

        AudioLog.logVerbose(TAG, "setState as " + state);
        // The state int is sent unchecked, so values outside the STATE constants reach native code
        // as they are.
        return RetryUtils.retry(new RetryUtils.RetryAction<Boolean>() {
            @Override
            public Boolean invoke() {
                return native_set_task_state(mNativeTaskHandle, state);
            }
        }, false);
    }

    public void release() {
        if (mNativeTaskHandle <= 0) {
            return;
        }

        // Release ignores the lock on purpose of its log text and frees the task anyway.
        if (mTaskLocked) {
            AudioLog.logError(TAG, "release WARN. task is locked! but still do release!");
        }

        AudioLog.logVerbose(TAG, "MutablePlayTask#release START");

        // The handle is copied locally and the field is set to 0 before deletion. Concurrent or
        // later calls then see 0 and return early instead of using a handle that is being freed.
        final long handle = mNativeTaskHandle;
        mNativeTaskHandle = 0;

        RetryUtils.retry(new RetryUtils.RetryAction<Void>() {
            @Override
            public Void invoke() {
                native_delete_task(handle);
                return null;
            }
        }, null);

        AudioLog.logVerbose(TAG, "MutablePlayTask#release END");
    }

    public void setPlayStateListener(PlayStateListener listener) {
    }

    public TaskParams getTaskParams() {
        return null;
    }

    public interface PlayStateListener {
    }

    public long getTotalFrames() {
        if (mNativeTaskHandle <= 0) {
            return 0;
        }

        return RetryUtils.retry(new RetryUtils.RetryAction<Long>() {
            @Override
            public Long invoke() {
                return native_get_task_total_frames(mNativeTaskHandle);
            }
        }, 0L);
    }

    public int getState() {
        if (mNativeTaskHandle <= 0) {
            // A released or never-created task reports STATE_ERROR rather than STATE_STOPPED.
            return STATE_ERROR;
        }

        return RetryUtils.retry(new RetryUtils.RetryAction<Integer>() {
            @Override
            public Integer invoke() {
                return native_get_task_state(mNativeTaskHandle);
            }
        }, STATE_ERROR);
    }

    public boolean isTaskLocked() {
        return mTaskLocked;
    }

    public void setTaskLocked(boolean taskLocked) {
        // 相同的位不做修改
        if (taskLocked == mTaskLocked) {
            return;
        }

        mTaskLocked = taskLocked;
        AudioLog.logVerbose(TAG, "setTaskLocked as " + taskLocked);
    }

    /**
     * Returns null for stub tasks.
     */
    public TritonAudioDataLoader.PcmData getPcmData() {
        return mPcmData;
    }

    /**
     * Returns 0 after release.
     */
    public long getNativeTaskHandle() {
        return mNativeTaskHandle;
    }

    public String getTrackId() {
        return mTrackId;
    }

    public int getTrackType() {
        return mTrackType;
    }

    public AudioConfig getAudioConfig() {
        return mAudioConfig;
    }

    public long setStubTotalFrames(final long totalFrames) {
        if (mNativeTaskHandle <= 0) {
            return -1;
        }

        if (mTaskLocked) {
            AudioLog.logError(TAG, "setStubTotalFrames REJECTED. task is locked!");
            return -1;
        }

        // Only stub tasks have a settable length; stream tasks take their length from their data.
        if (!mIsStub) {
            AudioLog.logError(TAG, "setStubTotalFrames REJECTED. not a stub task!");
            return -1;
        }

        return RetryUtils.retry(new RetryUtils.RetryAction<Long>() {
            @Override
            public Long invoke() {
                return native_set_stub_task_total_frames(mNativeTaskHandle, totalFrames);
            }
        }, -1L);
    }

    public int getBeatPeriod() {
        if (mNativeTaskHandle <= 0) {
            return 0;
        }

        return RetryUtils.retry(new RetryUtils.RetryAction<Integer>() {
            @Override
            public Integer invoke() {
                int beatPeriodInFrames = native_get_beat_period(mNativeTaskHandle);
                // The native period in frames is converted back to milliseconds, and the int casts
                // drop any fractional part.
                long mills = (int)getAudioConfig().framesToMillis(beatPeriodInFrames, 0);
                return (int)mills;
            }
        }, 0);
    }

    /**
     * 注意只有当type为BEAT时候才有效
     *
     * @param beatPeriodInMillis 单位为毫秒
     */
    public void setBeatPeriod(final int beatPeriodInMillis) {
        if (mNativeTaskHandle <= 0) {
            return;
        }

        if (mTaskLocked) {
            AudioLog.logError(TAG, "setStartAnchorPos REJECTED. task is locked!");
            return;
        }

        // The beat period applies only to BEAT tracks (value 8); tasks of any other type log and
        // return.
        if (mTrackType != TRACK_TYPE_BEAT) {
            AudioLog.logError(TAG, "setStartAnchorPos REJECTED. illegal track type " + mTrackType);
            return;
        }

        RetryUtils.retry(new RetryUtils.RetryAction<Void>() {
            @Override
            public Void invoke() {
                // The frame count is narrowed to int, because the native setter takes an int
                // period.
                int beatPeriodInFrames = (int)getAudioConfig().millisToFrames(beatPeriodInMillis, 0);
                native_set_beat_period(mNativeTaskHandle, beatPeriodInFrames);
                return null;
            }
        }, null);
    }

    public boolean updateEffectConfig(final int effectType, final String... configs) {
        // Calling with no varargs gives an empty array, so it returns false before the lock is
        // checked.
        if (mNativeTaskHandle <= 0 || configs == null || configs.length == 0) {
            return false;
        }

        if (mTaskLocked) {
            AudioLog.logError(TAG, "updateEffectConfig REJECTED. task is locked!");
            return false;
        }

        return RetryUtils.retry(new RetryUtils.RetryAction<Boolean>() {
            @Override
            public Boolean invoke() {
                // The array length is passed separately as the config count.
                return AudioEffectManager.native_updateEffectConfig(mNativeTaskHandle, effectType, configs, configs.length);
            }
        }, false);
    }

    /**
     * This takes the handle as a parameter rather than reading the field, and paramLen is passed
     * separately from the array.
     */
    private boolean addEffect(final long taskHandle, final int effectType, final String[] configs,
                              final int paramLen) {
        return RetryUtils.retry(new RetryUtils.RetryAction<Boolean>() {
            @Override
            public Boolean invoke() {
                return AudioEffectManager.native_addEffect(taskHandle, effectType,
                        configs, paramLen);
            }
        }, false);
    }

    /**
     * 停止播放并在当前位置裁剪结尾
     *
     * @return 失败返回-1
     */
    public int stopAndClipEnd() {
        if (mNativeTaskHandle <= 0) {
            return -1;
        }

        if (mTaskLocked) {
            AudioLog.logError(TAG, "stopAndClipEnd REJECTED. task is locked!");
            return -1;
        }

        AudioLog.logInfo(TAG, "stopAndClipEnd");

        return RetryUtils.retry(new RetryUtils.RetryAction<Integer>() {
            @Override
            public Integer invoke() {
                // This call always passes true for the native isTaskLock flag.
                return native_stop_and_clip_end(mNativeTaskHandle, true);
            }
        }, -1);
    }
}
