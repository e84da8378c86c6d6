/*
 * Wraps one native playback task built from loaded PCM data and play arguments, and reports its
 * start, end and error to the PlayArgs callback and to an optional extra listener. The constructor
 * creates the native task, applies looping and each effect in the PlayArgs extras, then polls the
 * native state every 200 ms. Native callbacks and the poll both go through the static onPlay*
 * methods, which resolve a WeakReference to the task, stop the poll on end or error, and dispatch
 * the listeners on worker or main threads. Each control method first requires a positive handle,
 * which release clears under the poll's lock before deleting the native task.
 */
package com.elrinix.triton.player;

import android.os.SystemClock;
import android.util.SparseArray;

import com.elrinix.triton.common.TrackType;
import com.elrinix.triton.data.TritonAudioDataLoader;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;

import androidx.annotation.Keep;
import app.triton.audio.AudioLog;
import app.triton.audio.RetryUtils;
import app.triton.audio.ThreadManager;

/**
 * \brief 单个音频播放任务
 *
 * \details
 * JNI方法会在播放任务关键节点回调本类的如下方法：
 * onPlayStart、onPlayError、onPlayEnd
 *
 */
@Keep
public class AudioPlayTask {
    /**
     * State codes shared with the native task; CheckStateTask treats every value at or above
     * STATE_COMPLETED (3, 4 and 5) as terminal, so any new state must keep that ordering.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_ERROR = 5;

    /**
     * Used as both the initial delay and the period of the state poll, so the first check runs 200
     * ms after construction.
     */
    private static final long CHECK_STATE_INTERVAL_MILLS = 200L;

    private static final boolean TIMEOUT_ENABLE = false;
    private static final int TIMEOUT_MILLS = 30000;

    private static final String TAG = "app_triton_player_task";

    // The triton library is not in the repo; the native calls run in AudioPlayTaskStandIn (stubs).

    private final Object mCheckStateFutureLock = new Object();
    private PlayArgs mPlayArgs;
    private TrackType mTrackType;
    private TritonAudioDataLoader.PcmData mPcmData;
    /**
     * Native task pointer; any value <= 0 means the task was never created or has been released,
     * and each public method checks it before any native call. Volatile so a release on one thread
     * is seen by callers on other threads.
     */
    private volatile long mNativeTaskHandler;
    /**
     * The running poll, read and replaced only while holding mCheckStateFutureLock.
     */
    private ScheduledFuture mCheckStateFuture;

    /**
     * Second listener, always notified on a ThreadManager worker whatever isCallbackOnMainThread
     * says.
     */
    private PlayEventListener mExtraListener;

    public AudioPlayTask(TrackType trackType, TritonAudioDataLoader.PcmData pcmData, PlayArgs playArgs)
            throws CreatePlayTaskException {
        mTrackType = trackType;
        mPcmData = pcmData;
        mPlayArgs = playArgs;
        // The task hands itself over inside a WeakReference, so the native side can call back
        // without that reference alone keeping this object reachable; the callbacks log and return
        // if it has been collected.
        mNativeTaskHandler = createNativeTask(new WeakReference<>(this),
                pcmData.getNativeLoaderHandler(), pcmData.getNativeDataHandler(), playArgs.getVolume(),
                playArgs.isFadeIn(), playArgs.isFadeOut());
        // A handle of zero or less after the retries means creation failed; throwing here means no
        // effects are added and no poll is started.
        if (mNativeTaskHandler <= 0) {
            throw new CreatePlayTaskException("Failed to create native task!");
        }
        setLooping(mPlayArgs.isLooping());
        // 添加音效
        SparseArray<String[]> extras = mPlayArgs.getExtras();
        // Each extras entry maps an effect id (the key) to its parameter strings; for example key
        // 1 with {"a","b"} sends paramLen 2, and a null array is sent with a count of 0.
        for (int i = 0; i < extras.size(); i++) {
            addEffect(mNativeTaskHandler, extras.keyAt(i), extras.valueAt(i),
                    extras.valueAt(i) == null ? 0 : extras.valueAt(i).length);
        }

        // Started last, so the first poll sees a task that already has looping and its effects
        // applied.
        startCheckStateTask();
    }

    /**
     * Adds one effect through AudioEffectManager inside RetryUtils.retry, with false given as the
     * fallback argument.
     */
    private boolean addEffect(final long nativeTaskHandler, final int effectId,
                              final String[] params, final int paramCount) {
        return RetryUtils.retry(new RetryUtils.RetryAction<Boolean>() {
            @Override public Boolean invoke() {
                return AudioEffectManager.native_addEffect(nativeTaskHandler, effectId, params,
                        paramCount);
            }
        }, false);
    }

    /**
     * Each native_* wrapper below forwards its arguments unchanged to the matching static method
     * of AudioPlayTaskStandIn; only this one is an instance method.
     */
    private long native_create_task(WeakReference<AudioPlayTask> taskRef,
                                           long nativeLoaderHandler, long nativeDataHandler, float volume,
                                           boolean fadeIn, boolean fadeOut) { return AudioPlayTaskStandIn.native_create_task(taskRef, nativeLoaderHandler, nativeDataHandler, volume, fadeIn, fadeOut); }

    private static boolean native_compare_and_set_task_state(long taskHandler,
                                                                    int expectState, int newState) { return AudioPlayTaskStandIn.native_compare_and_set_task_state(taskHandler, expectState, newState); }

    private static long native_get_task_head_pos(long taskHandler) { return AudioPlayTaskStandIn.native_get_task_head_pos(taskHandler); }
    private static long native_get_task_total_frames(long taskHandler) { return AudioPlayTaskStandIn.native_get_task_total_frames(taskHandler); }

    private static int native_get_task_state(long taskHandler) { return AudioPlayTaskStandIn.native_get_task_state(taskHandler); }

    private static float native_get_volume(long taskHandler) { return AudioPlayTaskStandIn.native_get_volume(taskHandler); }

    private static boolean native_is_mute(long taskHandler) { return AudioPlayTaskStandIn.native_is_mute(taskHandler); }

    private static void native_delete_task(long taskHandler) { AudioPlayTaskStandIn.native_delete_task(taskHandler); }

    private static boolean native_set_mute(long taskHandler, boolean isMute) { return AudioPlayTaskStandIn.native_set_mute(taskHandler, isMute); }

    private static boolean native_set_task_state(long taskHandler, int state) { return AudioPlayTaskStandIn.native_set_task_state(taskHandler, state); }

    private static boolean native_set_volume(long taskHandler, float volume) { return AudioPlayTaskStandIn.native_set_volume(taskHandler, volume); }

    private static void native_set_looping(long taskHandler, boolean isLooping) { AudioPlayTaskStandIn.native_set_looping(taskHandler, isLooping); }

    /**
     * Receives the task inside a WeakReference; isComplete becomes a boolean by comparing with 1,
     * so any other value reports an incomplete end.
     */
    private static void onPlayEnd(Object self, final int isComplete) {
        final AudioPlayTask task = ((WeakReference<AudioPlayTask>) self).get();
        if (task == null) {
            AudioLog.logError(TAG, "AudioPlayTask#onPlayEnd, taskRef is empty!");
            return;
        }
        AudioLog.logInfo(TAG, "AudioPlayTask#onPlayEnd, isComplete " + isComplete);
        // Cancels the poll first so later polls do not report the same terminal state again.
        task.stopCheckStateTask(task.mNativeTaskHandler);
        // The extra listener always runs on a worker thread; only the PlayArgs callback honours
        // isCallbackOnMainThread.
        ThreadManager.execute(new Runnable() {
            @Override public void run() {
                if (task.mExtraListener != null) {
                    task.mExtraListener.onEnd(isComplete == 1);
                }
            }
        });
        Runnable end = new Runnable() {
            @Override public void run() {
                if (task.mPlayArgs.getCallback() != null) {
                    task.mPlayArgs.getCallback().onEnd(isComplete == 1);
                }
            }
        };
        if (task.mPlayArgs.isCallbackOnMainThread()) {
            ThreadManager.runOnMain(end);
        } else {
            ThreadManager.execute(end);
        }
    }

    /**
     * Same dispatch as onPlayEnd; errorCode passes through as given, and the poll sends -100 when
     * the native state reads STATE_ERROR.
     */
    private static void onPlayError(Object self, final int errorCode) {
        final AudioPlayTask task = ((WeakReference<AudioPlayTask>) self).get();
        if (task == null) {
            AudioLog.logError(TAG, "AudioPlayTask#onPlayError, taskRef is empty!");
            return;
        }
        AudioLog.logInfo(TAG, "AudioPlayTask#onPlayError");
        task.stopCheckStateTask(task.mNativeTaskHandler);
        ThreadManager.execute(new Runnable() {
            @Override public void run() {
                if (task.mExtraListener != null) {
                    task.mExtraListener.onError(errorCode);
                }
            }
        });
        Runnable error = new Runnable() {
            @Override public void run() {
                if (task.mPlayArgs.getCallback() != null) {
                    task.mPlayArgs.getCallback().onError(errorCode);
                }
            }
        };
        if (task.mPlayArgs.isCallbackOnMainThread()) {
            ThreadManager.runOnMain(error);
        } else {
            ThreadManager.execute(error);
        }
    }

    /**
     * Start is not terminal, so the poll keeps running. isLoop == 1 routes loopCount to
     * onLoopStart, any other value to onStart; for example isLoop 1 with loopCount 2 calls
     * onLoopStart(2).
     */
    private static void onPlayStart(Object self, final int loopCount, final int isLoop) {
        final AudioPlayTask task = ((WeakReference<AudioPlayTask>) self).get();
        if (task == null) {
            AudioLog.logError(TAG, "AudioPlayTask#onPlayStart, taskRef is empty!");
            return;
        }
        AudioLog.logInfo(TAG, "AudioPlayTask#onPlayStart, isLoop " + isLoop);
        ThreadManager.execute(new Runnable() {
            @Override public void run() {
                if (task.mExtraListener != null) {
                    if (isLoop == 1) {
                        task.mExtraListener.onLoopStart(loopCount);
                    } else {
                        task.mExtraListener.onStart(loopCount);
                    }
                }
            }
        });
        Runnable start = new Runnable() {
            @Override public void run() {
                if (task.mPlayArgs.getCallback() != null) {
                    if (isLoop == 1) {
                        task.mPlayArgs.getCallback().onLoopStart(loopCount);
                    } else {
                        task.mPlayArgs.getCallback().onStart(loopCount);
                    }
                }
            }
        };
        if (task.mPlayArgs.isCallbackOnMainThread()) {
            ThreadManager.runOnMain(start);
        } else {
            ThreadManager.execute(start);
        }
    }

    /**
     * Reports a timeout as an incomplete end, onEnd(false), to both listeners; unlike onPlayEnd it
     * leaves the poll running.
     */
    private void onPlayTimeout() {
        AudioLog.logInfo(TAG, "AudioPlayTask#onPlayTimeout, nativeTaskHandler " + mNativeTaskHandler);
        final AudioPlayTask task = this;
        ThreadManager.execute(new Runnable() {
            @Override public void run() {
                if (task.mExtraListener != null) {
                    task.mExtraListener.onEnd(false);
                }
            }
        });
        Runnable timeout = new Runnable() {
            @Override public void run() {
                if (task.mPlayArgs.getCallback() != null) {
                    task.mPlayArgs.getCallback().onEnd(false);
                }
            }
        };
        if (mPlayArgs.isCallbackOnMainThread()) {
            ThreadManager.runOnMain(timeout);
        } else {
            ThreadManager.execute(timeout);
        }
    }

    /**
     * Cancels any earlier poll before scheduling a new one, so only one poll is recorded per task;
     * a scheduling failure is only logged and leaves mCheckStateFuture null.
     */
    private void startCheckStateTask() {
        synchronized (mCheckStateFutureLock) {
            AudioLog.logVerbose(TAG, "startCheckStateTask, nativeHandle:" + mNativeTaskHandler);
            try {
                if (mCheckStateFuture != null) {
                    // cancel(true) may interrupt a poll that is running at that moment.
                    mCheckStateFuture.cancel(true);
                    mCheckStateFuture = null;
                }
                mCheckStateFuture = ThreadManager
                        .scheduleRepeating(new CheckStateTask(),CHECK_STATE_INTERVAL_MILLS,
                                CHECK_STATE_INTERVAL_MILLS);
            } catch (Throwable ex) {
                AudioLog.logDebug(TAG, "startCheckStateTask cause ex:" + ex);
            }
        }
    }

    /**
     * The handle argument is used only for logging. With no poll recorded the call does nothing,
     * and it also works when reached from inside a poll through onPlayEnd because the monitor is
     * reentrant.
     */
    private void stopCheckStateTask(long nativeTaskHandler) {
        synchronized (mCheckStateFutureLock) {
            if (mCheckStateFuture != null) {
                AudioLog.logVerbose(TAG, "stopCheckStateTask, nativeHandle:" + nativeTaskHandler);
                mCheckStateFuture.cancel(true);
                mCheckStateFuture = null;
            }
        }
    }

    /**
     * 0L is the fallback argument given to RetryUtils.retry, which the constructor's <= 0 check
     * treats as a failed creation.
     */
    private long createNativeTask(final WeakReference<AudioPlayTask> taskRef,
                                  final long loaderHandler, final long dataHandler, final float volume, final boolean fadeIn,
                                  final boolean fadeOut) {
        return RetryUtils.retry(new RetryUtils.RetryAction<Long>() {
            @Override public Long invoke() {
                return native_create_task(taskRef, loaderHandler, dataHandler, volume, fadeIn,
                                fadeOut);
            }
        }, 0L);
    }

    /**
     * Asks the native task to change from expectState to newState; once released it returns false
     * without any native call.
     */
    public boolean compareAndSet(final int expectState, final int newState) {
        if (mNativeTaskHandler <= 0) {
            return false;
        }
        return RetryUtils.retry(new RetryUtils.RetryAction<Boolean>() {
            @Override public Boolean invoke() {
                return native_compare_and_set_task_state(mNativeTaskHandler, expectState, newState);
            }
        }, false);
    }

    /**
     * \brief 获取音频的播放帧位置
     * \return <b>0-</b>播放任务无效
     */
    public long getHeadPos() {
        if (mNativeTaskHandler <= 0) {
            return 0L;
        }
        return RetryUtils.retry(new RetryUtils.RetryAction<Long>() {
            @Override public Long invoke() {
                return native_get_task_head_pos(mNativeTaskHandler);
            }
        }, 0L);
    }

    public long getNativeTaskHandler() {
        return mNativeTaskHandler;
    }

    public TritonAudioDataLoader.PcmData getPcmData() {
        return mPcmData;
    }

    public PlayArgs getPlayArgs() {
        return mPlayArgs;
    }

    /**
     * \brief 获取播放任务的状态
     *
     * \return <b>5-</b>播放任务无效
     */
    public int getState() {
        // A released task reads as STATE_ERROR, the same code a native error gives, and
        // STATE_ERROR is also the retry fallback.
        if (mNativeTaskHandler <= 0) {
            return STATE_ERROR;
        }
        return RetryUtils.retry(new RetryUtils.RetryAction<Integer>() {
            @Override public Integer invoke() {
                return native_get_task_state(mNativeTaskHandler);
            }
        }, STATE_ERROR);
    }

    /**
     * \brief 获取音频的总帧数
     * \return <b>0-</b>播放任务无效
     */
    public long getTotalFrames() {
        if (mNativeTaskHandler <= 0) {
            return 0L;
        }
        return RetryUtils.retry(new RetryUtils.RetryAction<Long>() {
            @Override public Long invoke() {
                return native_get_task_total_frames(mNativeTaskHandler);
            }
        }, 0L);
    }

    public TrackType getTrackType() {
        return mTrackType;
    }

    public float getVolume() {
        if (mNativeTaskHandler <= 0) {
            return 0f;
        }
        return RetryUtils.retry(new RetryUtils.RetryAction<Float>() {
            @Override public Float invoke() {
                return native_get_volume(mNativeTaskHandler);
            }
        }, 0f);
    }

    /**
     * \return <b>true-</b>播放任务无效
     */
    public boolean isMute() {
        // A released task reports muted (true), and true is also the retry fallback.
        if (mNativeTaskHandler <= 0) {
            return true;
        }
        return RetryUtils.retry(new RetryUtils.RetryAction<Boolean>() {
            @Override public Boolean invoke() {
                return native_is_mute(mNativeTaskHandler);
            }
        }, true);
    }

    /**
     * A second call returns at this check because the handle already reads 0.
     */
    public void release() {
        if (mNativeTaskHandler <= 0) {
            return;
        }
        AudioLog.logInfo(TAG, "AudioPlayTask#release START, threadId:"
                + Thread.currentThread().getId());
        // The handle is copied first so the native task can still be deleted after the field has
        // been cleared.
        final long taskHandle = mNativeTaskHandler;
        // Clearing under the poll's lock waits for any running poll to finish, and later polls
        // then see 0 and return without touching the native task.
        synchronized (mCheckStateFutureLock) {
            mNativeTaskHandler = 0;
        }
        // The poll is cancelled before native_delete_task runs.
        stopCheckStateTask(taskHandle);
        RetryUtils.retry(new RetryUtils.RetryAction<Void>() {
            @Override public Void invoke() {
                native_delete_task(taskHandle);
                return null;
            }
        }, null);
        AudioLog.logInfo(TAG, "AudioPlayTask#release END");
    }

    public void setExtraListener(PlayEventListener extraListener) {
        mExtraListener = extraListener;
    }

    /**
     * Ignored once released; the native call's result is not returned.
     */
    public void setLooping(final boolean isLooping) {
        if (mNativeTaskHandler <= 0) {
            return;
        }
        RetryUtils.retry(new RetryUtils.RetryAction<Void>() {
            @Override public Void invoke() {
                native_set_looping(mNativeTaskHandler, isLooping);
                return null;
            }
        }, null);
    }

    public boolean setMute(final boolean isMute) {
        if (mNativeTaskHandler <= 0) {
            return false;
        }
        return RetryUtils.retry(new RetryUtils.RetryAction<Boolean>() {
            @Override public Boolean invoke() {
                return native_set_mute(mNativeTaskHandler, isMute);
            }
        }, false);
    }

    public boolean setState(final int state) {
        if (mNativeTaskHandler <= 0) {
            return false;
        }
        return RetryUtils.retry(new RetryUtils.RetryAction<Boolean>() {
            @Override public Boolean invoke() {
                return native_set_task_state(mNativeTaskHandler, state);
            }
        }, false);
    }

    public boolean setVolume(final float volume) {
        if (mNativeTaskHandler <= 0) {
            return false;
        }
        return RetryUtils.retry(new RetryUtils.RetryAction<Boolean>() {
            @Override public Boolean invoke() {
                return native_set_volume(mNativeTaskHandler, volume);
            }
        }, false);
    }

    /**
     * Stopping only sets STATE_STOPPED (4); if the native state then reads 4, the next poll
     * reports it through onPlayEnd with isComplete 1, that is onEnd(true).
     */
    public boolean stop() {
        if (mNativeTaskHandler <= 0) {
            return false;
        }
        return setState(STATE_STOPPED);
    }

    public boolean updateEffectConfig(final int effectId, final String... params) {
        // Null or empty params return false with no native call; otherwise all strings go in one
        // call with params.length as the count, so ("a", "b") sends 2.
        if (mNativeTaskHandler <= 0 || params == null || params.length == 0) {
            return false;
        }
        return RetryUtils.retry(new RetryUtils.RetryAction<Boolean>() {
            @Override public Boolean invoke() {
                return AudioEffectManager.native_updateEffectConfig(mNativeTaskHandler, effectId,
                        params, params.length);
            }
        }, false);
    }

    /**
     * Each poll runs under mCheckStateFutureLock. After the handle is cleared, a poll returns
     * without querying the native task or reporting anything.
     */
    public class CheckStateTask implements Runnable {
        /**
         * Taken when the poll object is created and used only to log the elapsed time at each
         * state change.
         */
        public final long startTimeMillis = SystemClock.elapsedRealtime();

        /**
         * -100 matches no state code, so the first poll always logs the current state.
         */
        public int lastState = -100;

        @Override public void run() {
            synchronized (mCheckStateFutureLock) {
                if (mNativeTaskHandler <= 0) {
                    return;
                }
                int currentState = getState();
                if (currentState != lastState) {
                    AudioLog.logVerbose(TAG, String.format(Locale.getDefault(), "CheckStateTask#run, "
                                    + "nativeHandler:%s, state change from %d to %d, cost:%d", mNativeTaskHandler, lastState,
                            currentState, SystemClock.elapsedRealtime() - startTimeMillis));
                    lastState = currentState;
                }
                // Terminal states: STATE_ERROR becomes onPlayError with code -100, while
                // STATE_COMPLETED and STATE_STOPPED both become onPlayEnd with isComplete 1; a
                // poll reading 4 after stop() therefore ends in onEnd(true).
                if (lastState >= STATE_COMPLETED) {
                    if (lastState == STATE_ERROR) {
                        // A fresh WeakReference is built because the onPlay* methods expect the
                        // same reference type that the native callbacks pass.
                        onPlayError(new WeakReference<>(AudioPlayTask.this),
                                -100);
                    } else {
                        onPlayEnd(new WeakReference<>(AudioPlayTask.this), 1);
                    }
                }
            }
        }
    }

    /**
     * Events forwarded by the onPlay* methods; onStart receives the loopCount value passed to
     * onPlayStart.
     */
    public interface PlayEventListener {
        void onStart(int playId);

        void onLoopStart(int loopCount);

        void onEnd(boolean isComplete);

        void onError(int errorCode);
    }
}
