/*
 * Hands out audio engines and manages the streams behind them. Shared output requests get a
 * SharedAudioEngine attached to one SharedOboeStream per AudioConfig, cached in sharedStreams;
 * exclusive output requests are served, when spqEnabled, from a recycler of up to three idle
 * engines reset for the new task, otherwise by a new engine; input requests get a new
 * InputAudioEngine. Engines come back through recycle, which AudioEngineBase.release calls. When a
 * shared stream reports no tasks, a delayed task removes it after sharedStreamTimeoutMillis unless
 * a task arrives first. Separate locks guard the recycler, the shared stream map and the timeout
 * map.
 */
package com.elrinix.triton.engine;

import android.content.Context;

import com.elrinix.triton.TritonDefinitions;
import com.elrinix.triton.common.AudioConfig;
import com.elrinix.triton.engine.stream.CreateOboeStreamException;
import com.elrinix.triton.player.AudioPlayTask;
import com.elrinix.triton.stat.TritonStat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oboe.SharedOboeStream;
import app.triton.audio.AudioLog;
import app.triton.audio.MapUtils;
import app.triton.audio.ThreadManager;
import app.triton.audio.ThreadManager.CancelableTask;

public class AudioEnginePool {

    /**
     * The initial sharedStreamTimeoutMillis, until setSharedStreamTimeoutMillis changes it.
     */
    public static final int SHARED_STREAM_TIMEOUT_MILLS_DEFAULT = 30000;

    public Context appContext;
    /**
     * Turns the exclusive-output recycler on; when false, addToRecycler, obtainFromRecycler and
     * clearRecycler return at once and every exclusive engine is created non-recyclable.
     */
    public final boolean spqEnabled;
    /**
     * When true a StreamVolumeTuner is created and told of each stream usage added or removed; the
     * flag is also passed to each new engine and shared stream.
     */
    public final boolean ytsEnabled;
    public TritonDefinitions.AudioApi audioApi;
    public TritonDefinitions.SharingMode sharingMode;
    /**
     * Null unless ytsEnabled, which is why every use below checks for null first.
     */
    public final StreamVolumeTuner engineMonitor;
    public boolean lowLatencyEnabled;
    public final Object sharedStreamLock = new Object();
    /**
     * One shared stream per AudioConfig, guarded by sharedStreamLock; entries leave only through
     * checkAndRemoveSharedStream or cleanSharedStreams.
     */
    public Map<AudioConfig, SharedOboeStream> sharedStreams = new HashMap<>(3);
    /**
     * Serializes obtainEngine and recycle as whole operations; the recycler list itself is guarded
     * by recyclerLock, which those paths take inside this one.
     */
    public final Object recycleLock = new Object();
    /**
     * Idle recyclable exclusive output engines, held to at most three by addToRecycler, guarded by
     * recyclerLock.
     */
    public List<AudioPlayEngineBase> recycler = new ArrayList<>(3);
    public final Object recyclerLock = new Object();
    /**
     * Set once by release; volatile so obtainEngine on another thread sees it without taking a
     * lock.
     */
    public volatile boolean released = false;
    /**
     * A negative value disables shared-stream timeouts and zero posts the check with no delay;
     * positive values set later are clamped to 10 s..2 h.
     */
    public int sharedStreamTimeoutMillis = SHARED_STREAM_TIMEOUT_MILLS_DEFAULT;
    /**
     * At most one pending timeout task per AudioConfig, guarded by timeoutLock.
     */
    public Map<AudioConfig, CancelableTask> timeoutTasks = new HashMap<>(3);
    public final Object timeoutLock = new Object();

    public AudioEnginePool(Context context, boolean spqEnabled, boolean ytsEnabled,
                           TritonDefinitions.AudioApi audioApi, TritonDefinitions.SharingMode defaultSharingMode,
                           boolean preparePool, boolean lowLatencyEnabled) {
        appContext = context.getApplicationContext();
        this.spqEnabled = spqEnabled;
        this.ytsEnabled = ytsEnabled;
        this.audioApi = audioApi;
        this.sharingMode = defaultSharingMode;
        if (preparePool) {
            prepare();
        }
        if (ytsEnabled) {
            // Listeners registered here are removed again in release.
            engineMonitor = new StreamVolumeTuner(context);
            engineMonitor.registerListeners();
        } else {
            engineMonitor = null;
        }
        this.lowLatencyEnabled = lowLatencyEnabled;
    }

    public final void prepare() {
    }

    /**
     * Returns true when the pool has taken charge of the engine, by keeping it, by destroying its
     * stream when the list is full, or after a caught exception; false leaves the engine as it
     * was.
     */
    public final boolean addToRecycler(AudioPlayEngineBase engine) {
        if (!spqEnabled) {
            return false;
        }
        // Only exclusive output engines are pooled; shared and input engines are turned away
        // before the lock is taken.
        if (engine.getSharingMode() != SharingMode.EXCLUSIVE ||
                engine.getDirector() != IAudioEngine.Director.OUTPUT) {
            return false;
        }
        synchronized (recyclerLock) {
            try {
                // Engines created with recyclable=false are not kept; their own release path
                // destroys their stream.
                if (!engine.isRecyclable()) {
                    AudioLog.logError(TAG, "AudioEnginePool#addIntoRecycler, not belong to recycler!");
                    return false;
                }
                // Rejects an engine already in the list so one engine is not handed out to two
                // tasks.
                if (recycler.contains(engine)) {
                    AudioLog.logError(TAG, "AudioEnginePool#addIntoRecycler, duplex!");
                    return false;
                }
                // With three already idle, a fourth returned engine is destroyed and its usage
                // dropped from the tuner, keeping the list's bound.
                if (recycler.size() >= 3) {
                    AudioLog.logError(TAG, "AudioEnginePool#addIntoRecycler, over limit. destroy engine!");
                    engine.destroyStream();
                    if (engineMonitor != null) {
                        engineMonitor.removeStreamUsage(engine.getStreamUsage());
                    }
                    return true;
                }
                recycler.add(engine);
                return true;
            } catch (Exception e) {
                AudioLog.logDebug(TAG, "AudioEnginePool#addIntoRecycler, cause exception:" + e);
                return true;
            }
        }
    }

    /**
     * The cast to T is unchecked, so the caller must ask for a type the chosen branch builds.
     * Input engines ignore mode, shared output engines ignore recyclable and join the cached
     * stream for audioConfig, and exclusive output engines open a stream of their own and register
     * its usage with the tuner.
     */
    public final <T extends IAudioEngine> T createEngine(SharingMode mode, IAudioEngine.Director director,
                                                         AudioConfig audioConfig, AudioPlayTask task,
                                                         boolean recyclable) throws CreateOboeStreamException {
        AudioEngineBase engine;
        if (director == IAudioEngine.Director.INPUT) {
            engine = new InputAudioEngine(this, audioConfig, ytsEnabled);
        } else {
            if (mode == SharingMode.SHARED) {
                // obtainSharedStream throws CreateOboeStreamException on failure, and
                // SharedAudioEngine throws it when the stream refuses the task.
                engine = new SharedAudioEngine(this, obtainSharedStream(audioConfig, task), task);
            } else {
                engine = new ExclusiveAudioEngine(this, audioConfig, audioApi, sharingMode, task,
                                                recyclable, ytsEnabled);
                if (engineMonitor != null) {
                    engineMonitor.addStreamUsage(((ExclusiveAudioEngine) engine).getStreamUsage());
                }
            }
        }
        return (T)engine;
    }

    /**
     * Returns null after release or on any failure, recording an obtain_stream error stat in both
     * cases, so callers must check the result.
     */
    public final IAudioEngine obtainEngine(SharingMode mode, IAudioEngine.Director director,
                                           AudioConfig audioConfig, AudioPlayTask task) {
        if (this.released) {
            AudioLog.logError(TAG, "Pool has mReleased");
            TritonStat.statError(TAG_OBTAIN_STREAM, "released",
                    buildStatParams(mode, director, null));
            return null;
        }
        synchronized (recycleLock) {
            IAudioEngine audioEngine = null;
            try {
                // Null from the recycler means recycling is off, the request is not exclusive
                // output, or no matching engine could be reset or created; a plain non-recyclable
                // engine is then built.
                audioEngine = obtainFromRecycler(mode, director, audioConfig, task);
                if (audioEngine == null) {
                    audioEngine = createEngine(mode, director, audioConfig, task, false);
                }
                TritonStat.statSucc(TAG_OBTAIN_STREAM, buildStatParams(mode, director, null));
            } catch (Exception e) {
                e.printStackTrace();
                AudioLog.logDebug(TAG, "AudioEnginePool#obtain, cause exception:" + e + ", audioEngine:" + audioEngine);
                // An engine is set here only when the exception came after it was obtained;
                // releasing it sends it back through recycle instead of dropping it.
                if (audioEngine != null) {
                    audioEngine.release();
                    audioEngine = null;
                }
                TritonStat.statError(TAG_OBTAIN_STREAM, "cause_ex",
                        buildStatParams(mode, director,
                                MapUtils.singletonMap("ex_msg", e.getMessage())));
            }
            return audioEngine;
        }
    }

    /**
     * Takes the first idle engine whose config equals the request off the list before resetting
     * it, so one whose reset fails is destroyed rather than returned. Example: with idle configs
     * A, B, A and a request for A, the first A is removed; if its reset fails it is destroyed and
     * the scan goes on to the second A. Exceptions are logged and give null, so obtainEngine falls
     * back to a non-recyclable engine.
     */
    public final AudioPlayEngineBase obtainFromRecycler(SharingMode mode, IAudioEngine.Director director,
                                                        AudioConfig audioConfig, AudioPlayTask task) {
        if (!spqEnabled) {
            return null;
        }
        if (mode != SharingMode.EXCLUSIVE || director != IAudioEngine.Director.OUTPUT) {
            return null;
        }
        AudioPlayEngineBase result = null;
        synchronized (recyclerLock) {
            try {
                Iterator<AudioPlayEngineBase> it = recycler.iterator();
                while (it.hasNext()) {
                    AudioPlayEngineBase audioEngine = it.next();
                    if (!audioEngine.getConfig().equals(audioConfig)) {
                        continue;
                    }
                    it.remove();
                    if (audioEngine.resetForTask(task)) {
                        result = audioEngine;
                        break;
                    } else {
                        AudioLog.logError(TAG, "AudioEnginePool#obtainFromRecycler. reset failed! destroy engine!");
                        audioEngine.destroyStream();
                        if (engineMonitor != null) {
                            engineMonitor.removeStreamUsage(audioEngine.getStreamUsage());
                        }
                    }
                }
                if (result == null) {
                    // A new recyclable engine joins the list only when it is later released.
                    // Example: with three idle engines of other configs none is made here, so
                    // obtainEngine builds a non-recyclable one that is destroyed on release.
                    if (recycler.size() < 3) {
                        result = createEngine(SharingMode.EXCLUSIVE, IAudioEngine.Director.OUTPUT, audioConfig, task, true);
                        AudioLog.logVerbose(TAG, "AudioEnginePool#obtainFromRecycler, new audio engine! recycler size " + recycler.size());
                    }
                }
            } catch (Exception e) {
                AudioLog.logDebug(TAG, "AudioEnginePool#obtainFromRecycler, cause exception:" + e);
            }
        }
        return result;
    }

    /**
     * Called from AudioEngineBase.release. Only play engines are offered to the recycler; input
     * engines pass through untouched, and shared engines are turned away and then destroy their
     * own stream in AudioPlayEngineBase.release.
     */
    public void recycle(IAudioEngine audioEngine) {
        if (audioEngine == null) {
            return;
        }
        synchronized (recycleLock) {
            try {
                if (audioEngine instanceof AudioPlayEngineBase) {
                    if (addToRecycler((AudioPlayEngineBase) audioEngine)) {
                        AudioLog.logVerbose(TAG, "AudioEnginePool#recycle, add to recycler!");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AudioLog.logDebug(TAG, "AudioEnginePool#obtain, cause exception:" + e);
            }
        }
    }

    /**
     * Runs once thanks to released; afterwards obtainEngine returns null. Shared streams are
     * destroyed and timeouts cancelled before the idle recycled engines are destroyed.
     */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        cleanSharedStreams();
        clearRecycler();
        if (engineMonitor != null) {
            engineMonitor.unregisterListeners();
        }
    }

    /**
     * Destroys each idle engine's stream and drops its usage from the tuner; engines handed out at
     * that moment are not in the list and are not touched.
     */
    public final void clearRecycler() {
        if (!spqEnabled) {
            return;
        }
        synchronized (recyclerLock) {
            try {
                for (AudioPlayEngineBase engine : recycler) {
                    engine.destroyStream();
                    if (engineMonitor != null) {
                        engineMonitor.removeStreamUsage(engine.getStreamUsage());
                    }
                }
                recycler.clear();
            } catch (Exception e) {
                AudioLog.logDebug(TAG, "AudioEnginePool#addIntoRecycler, cause exception:" + e);
            }
        }
    }

    /**
     * Destroys every shared stream whether or not tasks are still attached, cancels all timeouts
     * and asks the tuner to clear its stream usages.
     */
    public final void cleanSharedStreams() {
        synchronized (sharedStreamLock) {
            try {
                for (SharedOboeStream stream : sharedStreams.values()) {
                    stream.destroy();
                }
                sharedStreams.clear();
                // stopAllTimeouts takes timeoutLock while sharedStreamLock is held, so the lock
                // order on this path is sharedStreamLock then timeoutLock.
                stopAllTimeouts();
                if (engineMonitor != null) {
                    engineMonitor.clearStreamUsages();
                }
            } catch (Exception e) {
                AudioLog.logDebug(TAG, "cleanSharedOutputStream ex:" + e);
            }
        }
    }

    /**
     * Creates the stream for a config on first use and caches it; later calls with an equal config
     * get the same stream whatever the task. Any failure, including one from the stream
     * constructor, is wrapped in CreateOboeStreamException.
     */
    public final SharedOboeStream obtainSharedStream(AudioConfig config, AudioPlayTask task) throws CreateOboeStreamException {
        synchronized (sharedStreamLock) {
            SharedOboeStream sharedStream;
            try {
                sharedStream = sharedStreams.get(config);
                if (sharedStream == null) {
                    // A null task gives handle 0 for the new stream.
                    long taskHandle = task == null ? 0 : task.getNativeTaskHandler();
                    sharedStream = new SharedOboeStream(config, audioApi, sharingMode,
                            taskHandle, new SharedOboeStream.SharedStreamCallback() {
                        @Override
                        public void onTaskCountChanged(SharedOboeStream stream, int taskSize) {
                            // an idle stream gets a release timeout, a busy one loses it
                            if (taskSize <= 0) {
                                refreshSharedStreamTimeout(stream.getConfig());
                            } else {
                                stopSharedStreamTimeout(stream.getConfig());
                            }
                        }
                    }, ytsEnabled, lowLatencyEnabled);
                    sharedStreams.put(config, sharedStream);
                    if (engineMonitor != null) {
                        engineMonitor.addStreamUsage(sharedStream.getStreamUsage());
                    }
                    AudioLog.logInfo(TAG, "obtainSharedOutputStream, create new one!");
                }
            } catch (Exception e) {
                throw new CreateOboeStreamException(e);
            }
            return sharedStream;
        }
    }

    /**
     * Replaces any pending timeout for the config with a new one, so repeated idle reports restart
     * the countdown instead of stacking tasks. Example: with 30000 ms, idle reports at t=0 and
     * t=20 s lead to a single check at t=50 s.
     */
    public final void refreshSharedStreamTimeout(final AudioConfig audioConfig) {
        if (sharedStreamTimeoutMillis < 0) {
            AudioLog.logInfo(TAG, "refreshSharedOutputStreamTimeoutTask, timeout is disable!");
            return;
        }
        synchronized (timeoutLock) {
            try {
                // stopSharedStreamTimeout takes timeoutLock again, which Java monitors allow for
                // the thread that already holds it.
                boolean preTimeoutTask = stopSharedStreamTimeout(audioConfig);
                CancelableTask task = ThreadManager.postDelayed(new SharedStreamTimeoutTask(audioConfig), sharedStreamTimeoutMillis, false);
                timeoutTasks.put(audioConfig, task);
                AudioLog.logInfo(TAG, "refreshSharedOutputStreamTimeoutTask, stopPrev " + preTimeoutTask + ", audioConfig:" + audioConfig);
            } catch (Exception e) {
                AudioLog.logError(TAG, "refreshSharedOutputStreamTimeoutTask, ex:" + e.getMessage());
            }
        }
    }

    /**
     * Returns true only when a pending task was found, removed from the map and cancelled.
     */
    public final boolean stopSharedStreamTimeout(AudioConfig audioConfig) {
        boolean stopSucc = false;
        synchronized (timeoutLock) {
            try {
                CancelableTask preTask = timeoutTasks.remove(audioConfig);
                if (preTask != null) {
                    AudioLog.logInfo(TAG, "stopSharedOutputStreamTimeoutTask");
                    preTask.cancel();
                    stopSucc = true;
                }
            } catch (Exception e) {
                AudioLog.logError(TAG, "refreshSharedOutputStreamTimeoutTask, ex:" + e.getMessage());
            }
        }
        return stopSucc;
    }

    public final void stopAllTimeouts() {
        synchronized (timeoutLock) {
            try {
                AudioLog.logInfo(TAG, "stopSharedOutputStreamTimeoutTask, size " + timeoutTasks.size());
                for (Map.Entry<AudioConfig, CancelableTask> entry : timeoutTasks.entrySet()) {
                    entry.getValue().cancel();
                }
                timeoutTasks.clear();
            } catch (Exception e) {
                AudioLog.logError(TAG, "refreshSharedOutputStreamTimeoutTask, ex:" + e.getMessage());
            }
        }
    }

    /**
     * Runs from the timeout task. The stream is destroyed only if it is still cached and has no
     * tasks, so a task attached after the timeout was posted keeps it alive. Each outcome records
     * an engine_timeout stat, and true is returned only when the stream was destroyed.
     */
    public final boolean checkAndRemoveSharedStream(AudioConfig config) {
        if (config == null) {
            return false;
        }
        synchronized (sharedStreamLock) {
            boolean destroy = false;
            try {
                SharedOboeStream stream = sharedStreams.get(config);
                if (stream == null) {
                    AudioLog.logError(TAG, "checkAndRemoveSharedOutputStream failed, stream not exist. audioConfig:" + config);
                    TritonStat.statCustom("engine_timeout",
                            MapUtils.singletonMap("warn_msg", "no_engine"));
                } else if (stream.getTaskSize() > 0) {
                    AudioLog.logError(TAG, "checkAndRemoveSharedOutputStream, failed, stream task not empty. taskSize:" + stream.getTaskSize());
                    TritonStat.statCustom("engine_timeout",
                            MapUtils.singletonMap("warn_msg", "ill_task_sz"));
                } else {
                    // Destroy and removal both happen under sharedStreamLock, so
                    // obtainSharedStream cannot hand out this stream between them.
                    stream.destroy();
                    destroy = true;
                    SharedOboeStream removeStream = sharedStreams.remove(config);
                    if (removeStream != null) {
                        if (engineMonitor != null) {
                            engineMonitor.removeStreamUsage(removeStream.getStreamUsage());
                        }
                    }
                    AudioLog.logInfo(TAG, "checkAndRemoveSharedOutputStream success, audioConfig:" + config);
                    TritonStat.statCustom("engine_timeout", null);
                }
            } catch (Exception e) {
                AudioLog.logDebug(TAG, "checkAndRemoveSharedOutputStream ex:" + e);
            }
            return destroy;
        }
    }

    /**
     * The config comes from the task's PCM data, so a null task throws here before obtainEngine
     * runs; the result can still be null.
     */
    public AudioPlayEngineBase obtainOutputEngine(SharingMode mode, AudioPlayTask task) {
        return (AudioPlayEngineBase) obtainEngine(mode, IAudioEngine.Director.OUTPUT, task.getPcmData().getAudioConfig(), task);
    }

    /**
     * Positive values are clamped: 5000 becomes 10000 and three hours becomes 7200000. Zero and
     * negatives are stored as given, and a negative value also cancels pending timeouts. A new
     * value applies only to timeouts posted afterwards.
     */
    public void setSharedStreamTimeoutMillis(int ms) {
        if (ms > 0) {
            if (ms < MIN_TIMEOUT_MILLS) {
                ms = MIN_TIMEOUT_MILLS;
            }
            if (ms > MAX_TIMEOUT_MILLS) {
                ms = MAX_TIMEOUT_MILLS;
            }
        }
        if (sharedStreamTimeoutMillis != ms) {
            AudioLog.logInfo(TAG, "setSharedEngineTimeoutMills from " + sharedStreamTimeoutMillis + " to " + ms);
            sharedStreamTimeoutMillis = ms;
            if (sharedStreamTimeoutMillis < 0) {
                stopAllTimeouts();
            }
        }
    }

    /**
     * Director and mode are reported as enum ordinals, so reordering either enum changes the
     * reported values; extra entries overwrite base keys on a clash.
     */
    public final Map<String, String> buildStatParams(SharingMode mode, IAudioEngine.Director director,
                                                     Map<String, String> extra) {
        Map<String, String> params = MapUtils.mapOfPairs(
                TAG_AUDIO_DIRECOR, String.valueOf(director.ordinal()),
                TAG_SHARING_MODE, String.valueOf(mode.ordinal()));
        if (extra != null) {
            params.putAll(extra);
        }
        return params;
    }

    public enum SharingMode {
        SHARED, EXCLUSIVE
    }

    private static final String TAG = "app_triton_engine_pool";
    private static final String TAG_OBTAIN_STREAM = "obtain_stream";
    private static final String TAG_AUDIO_DIRECOR = "audio_drt";
    private static final String TAG_SHARING_MODE = "sharing_mode";
    private static final int MIN_TIMEOUT_MILLS = 10 * 1000;
    private static final int MAX_TIMEOUT_MILLS = 2 * 60 * 60 * 1000;

    /**
     * Posted by refreshSharedStreamTimeout; when it fires it drops its own map entry and then
     * tries to remove the stream.
     */
    public class SharedStreamTimeoutTask implements Runnable {
        public AudioConfig config;

        public SharedStreamTimeoutTask(AudioConfig config) {
            this.config = config;
        }

        @Override
        public void run() {
            AudioLog.logInfo(TAG, "SharedStreamTimeoutTask#timeOut");
            // Removing the entry first means a later idle report posts a fresh task instead of
            // cancelling this one, which has already run.
            stopSharedStreamTimeout(config);
            checkAndRemoveSharedStream(config);
        }
    }
}
