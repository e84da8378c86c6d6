/*
 * Starts and tracks playbacks of loaded PCM data, handing each caller an integer task id for later
 * control. play wraps the args in a PlayFuture, whose constructor runs a setup stage either inline
 * or on a worker thread. That stage loads the data, builds an AudioPlayTask and obtains an output
 * engine from the pool. Live futures sit in a size-bounded LRU cache keyed by task id, and
 * eviction, removal and release each lead to a stop. Pause, resume and stop requests that arrive
 * before setup completes are recorded in pendingState and applied once both the engine and the
 * task exist.
 */
package com.elrinix.triton.player;

import android.os.SystemClock;
import android.util.LruCache;
import android.util.SparseArray;

import app.triton.audio.AudioLog;
import app.triton.audio.MapUtils;
import app.triton.audio.ThreadManager;

import com.elrinix.triton.common.TrackType;
import com.elrinix.triton.data.TritonAudioDataLoader;
import com.elrinix.triton.engine.AudioEnginePool;
import com.elrinix.triton.engine.AudioPlayEngineBase;
import com.elrinix.triton.stat.TritonStat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioPlayer {

    /**
     * The constructor clamps the requested stream count into this inclusive range and uses the
     * result as the cache capacity.
     */
    public static final int MIN_STREAMS = 2;
    public static final int MAX_STREAMS = 10;
    /**
     * Supplies an output engine during setup, chosen by the args' sharing mode.
     */
    public AudioEnginePool enginePool;
    /**
     * Exclusive thread pool for play tasks.
     * If null, tasks are handed to ThreadManager.
     */
    public final ExecutorService playExecutor;
    public static AtomicInteger idGenerator = new AtomicInteger(0);
    /**
     * Suffix for worker thread names; it is only incremented inside the synchronized newThread, so
     * names are distinct within one player.
     */
    public long threadSeq = 0;
    /**
     * Source of raw PCM data and of tempo/pitch-processed copies, both read by initPlayTask.
     */
    public TritonAudioDataLoader dataLoader;
    /**
     * Represent playing tasks.
     * The key is the task id, value is PlayFuture.
     */
    public final LruCache<Integer, PlayFuture> playFutures;

    /**
     * Construct an AudioPlayer with supplied audio data loader, engine pool and others.
     *
     * @param dataLoader audio pcm data provider
     * @param enginePool audio engine provider
     * @param maxStream max stream count
     * @param exclusivePlayThreadPool if true, an exclusive thread pool will be created for executing play tasks
     */
    public AudioPlayer(TritonAudioDataLoader dataLoader, AudioEnginePool enginePool, int maxStream, boolean exclusivePlayThreadPool) {
        this.dataLoader = dataLoader;
        this.enginePool = enginePool;
        // Clamping example: a request of 1 gives 2, 20 gives 10, and 5 stays 5.
        int maxPlayStreams;
        if (maxStream < MIN_STREAMS) {
            maxPlayStreams = MIN_STREAMS;
        } else if (maxStream > MAX_STREAMS) {
            maxPlayStreams = MAX_STREAMS;
        } else {
            maxPlayStreams = maxStream;
        }
        // Capacity counts entries, so once maxPlayStreams futures are stored the next put evicts
        // the least recently used one, and getFuture counts as a use. For example, with capacity
        // 10 the eleventh live play stops whichever stored future was touched least recently.
        playFutures = new LruCache<Integer, PlayFuture>(maxPlayStreams) {
            @Override
            public void entryRemoved(boolean evicted, Integer key, PlayFuture oldValue, PlayFuture newValue) {
                AudioLog.logInfo("app_triton_player", "AudioPlayer#entryRemoved, key:" + key
                        + ", oldVal:" + oldValue + ", newVal:" + newValue);
                // Skips the case where the same future is put again under its key. stop(false)
                // marks the stop as automatic rather than manual.
                if (oldValue != null && oldValue != newValue) {
                    oldValue.stop(false);
                }
            }
        };

        if (exclusivePlayThreadPool) {
            // The core size is half the CPU count but at least 2. With a SynchronousQueue and no
            // practical upper bound, each submission goes to an idle thread or to a new one, and
            // threads above the core size exit after 60 idle seconds.
            this.playExecutor = new ThreadPoolExecutor(Math.max(MIN_STREAMS, Runtime.getRuntime().availableProcessors() / 2),
                    Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    new ThreadFactory() {
                        @Override
                        public synchronized Thread newThread(Runnable runnable) {
                            Thread t = new Thread(runnable);
                            t.setPriority(Thread.MAX_PRIORITY);
                            t.setName("TritonPlayThread_" + (threadSeq++));
                            return t;
                        }
                    }, new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    // Reached once the pool has been shut down by release; the handler only logs,
                    // and the dropped setup runnable does not run.
                    AudioLog.logDebug("app_triton_player", "AudioPlayer#rejectedExecution" +
                            ", r:" + r);
                }
            });
        } else {
            // Without a dedicated pool, asynchronous setup is handed to ThreadManager.execute in
            // the PlayFuture constructor.
            this.playExecutor = null;
        }
        AudioLog.logInfo("app_triton_player", "AudioPlayer#constructor, maxStreams " + maxPlayStreams + ", exclusivePlayThreadPool:" + exclusivePlayThreadPool);
    }

    /**
     * Returns null for an unknown id or once the future has finished and removed itself; a hit
     * also moves the entry up in the LRU order.
     */
    public PlayFuture getFuture(int taskId) {
        return playFutures.get(taskId);
    }

    /**
     * Play pcm by supplied args, return task id that caller can use later.
     *
     * @param args      Play arguments
     * @return a taskId refers to this play
     */
    public int play(PlayArgs args) {
        // Ids come from a static counter, so they are unique across every AudioPlayer in the
        // process and start at 1. With synchronous setup the constructor has already run stage two
        // by this point. A future whose setup failed is therefore already finished and is not
        // stored here.
        PlayFuture future = new PlayFuture(args, idGenerator.incrementAndGet());
        if (!future.finished) {
            playFutures.put(future.getTaskId(), future);
        }
        return future.getTaskId();
    }

    public void release() {
        AudioLog.logInfo("app_triton_player", "AudioPlayer#release");
        // Each evicted future gets stop(false). That stop runs on ThreadManager's background
        // thread, not on playExecutor, so shutting the pool down next does not cancel it.
        this.playFutures.evictAll();
        if (playExecutor != null) {
            // Interrupts worker threads still running a setup stage. Asynchronous plays started
            // after this are rejected and only logged.
            playExecutor.shutdownNow();
        }
    }

    public final void removeFuture(int taskId) {
        playFutures.remove(taskId);
    }

    /**
     * Handle for one playback. It owns its task and engine, and registers itself as the task's
     * extra listener so end and error events finish it. When finished it removes itself from
     * playFutures.
     */
    public class PlayFuture implements AudioPlayTask.PlayEventListener {

        public AudioPlayTask task;
        /**
         * Written under the future's lock during setup and cleared by finish; the future counts as
         * set up only while both engine and task are non-null.
         */
        public volatile AudioPlayEngineBase engine;
        public int taskId;

        public final long startTime;
        /**
         * 1 means nothing pending or a resume, 2 a pending pause and 4 a pending stop; the setup
         * stage treats any value of 3 or more as a stop. Pause only raises 1 to 2 and resume only
         * lowers 2 to 1, so neither overrides a recorded stop.
         */
        public volatile int pendingState = 1;
        /**
         * Set by finish once resources are released; stop checks it first, and play does not store
         * a future that is already finished.
         */
        public boolean finished = false;

        /**
         * Two-phased init: the play task and engine are set up in a runnable,
         * run asynchronously when the args ask for it.
         * @param args play args
         */
        public PlayFuture(final PlayArgs args, int taskId) {
            AudioLog.logVerbose("app_triton_player", "PlayFuture#constructor START");
            this.taskId = taskId;
            // for output log and stat time cost only
            this.startTime = SystemClock.elapsedRealtime();
            // Second stage of setup: it checks for a pending stop, builds the task, obtains an
            // engine, reports stats, and then applies any stop or pause recorded while it ran.
            Runnable stageTwo = new Runnable() {
                @Override
                public void run() {
                    long now = SystemClock.elapsedRealtime();
                    AudioLog.logVerbose("app_triton_player", "PlayFuture#constructor EXECUTE" +
                            "，async cost " + (now - startTime));
                    // More than 10 ms between construction and the start of this stage is logged
                    // as a blocked queue.
                    if ((now - startTime) > 10) {
                        AudioLog.logError("app_triton_player", "PlayFuture#run async block, cost " + (now - startTime));
                    }
                    // A stop recorded while the stage was queued ends the future before any data
                    // loading or engine allocation.
                    if (pendingState >= 3) {
                        AudioLog.logError("app_triton_player", "PlayFuture#run, before init set as pending state " + pendingState);
                        finish();
                        Map<String, String> params = new HashMap<>(2);
                        params.put("warn_msg", "play_ap_pd_state");
                        params.put("play_pd_state", String.valueOf(pendingState));
                        TritonStat.statCustom("play_warn", params);
                        return;
                    }
                    task = initPlayTask(args);
                    if (task != null) {
                        // Assigned under the future's lock. stop checks engine and task under the
                        // same lock, so it either sees the engine and stops playback, or records
                        // pending state 4, which the check below picks up.
                        AudioPlayEngineBase obtained = enginePool.obtainOutputEngine(task.getPlayArgs().getSharingMode(), task);
                        synchronized (PlayFuture.this) {
                            engine = obtained;
                        }
                        if (engine == null) {
                            AudioLog.logDebug("app_triton_player", "PlayFuture#constructor, failed to obtain playEngine" +
                                    ", mTaskId:" + taskId +
                                    ", audioConfig:" + task.getPcmData().getAudioConfig());
                            finish();
                            TritonStat.statError("play", "egn_nl", buildReportParams(task, now - startTime, 0));
                            return;
                        }

                        // Stats report queue delay (now minus startTime) and setup time (elapsed
                        // minus now). For example, construction at 1000, this stage starting at
                        // 1004 and the engine ready at 1010 give cost 4 and cost_2 6.
                        long elapsed = SystemClock.elapsedRealtime();
                        TritonStat.statSucc("play", buildReportParams(task, now - startTime, elapsed - now));
                        AudioLog.logVerbose("app_triton_player", "PlayFuture#run, play delay " + (elapsed - now));
                        // Requests that arrived during setup were only recorded. Now that the
                        // engine and task exist, a stop finishes the future and a pause is applied
                        // through pause().
                        if (pendingState >= 3) {
                            AudioLog.logError("app_triton_player", "PlayFuture#run, after init set as pending state " + pendingState);
                            finish();
                            Map<String, String> params = new HashMap<>(2);
                            params.put("warn_msg", "play_ap_pd_state");
                            params.put("play_pd_state", String.valueOf(pendingState));
                            TritonStat.statCustom("play_warn", params);
                        } else if (pendingState == 2) {
                            AudioLog.logError("app_triton_player", "PlayFuture#run, after init set as pending state " + pendingState);
                            pause();
                            Map<String, String> params = new HashMap<>(2);
                            params.put("warn_msg", "play_ap_pd_state");
                            params.put("play_pd_state", String.valueOf(pendingState));
                            TritonStat.statCustom("play_warn", params);
                        }
                    } else {
                        AudioLog.logDebug("app_triton_player", "PlayFuture#constructor, failed to create playTask");
                        finish();
                        // task is null on this path, so buildReportParams returns null and the
                        // error stat gets null params.
                        TritonStat.statError("play", "tsk_nl", buildReportParams(task, now - startTime, 0));
                    }
                }
            };
            // With execAsync false, setup runs on the caller's thread before play returns, so a
            // failed setup already shows as finished.
            if (args.isExecAsync()) {
                if (playExecutor != null) {
                    playExecutor.execute(stageTwo);
                } else {
                    ThreadManager.execute(stageTwo);
                }
            } else {
                stageTwo.run();
            }
        }

        public boolean setMute(boolean mute) {
            // Both engine and task must be present; the call returns false while setup is queued,
            // after a failed setup, and after finish has cleared the engine.
            if (engine == null) {
                AudioLog.logError("app_triton_player", "PlayFuture#setMute rejected, playEngine is null! mTaskId:" + taskId);
                return false;
            }
            if (task == null) {
                AudioLog.logError("app_triton_player", "PlayFuture#setMute, task not ready!");
                return false;
            }
            AudioLog.logInfo("app_triton_player", "PlayFuture#setMute, mute " + mute);
            return task.setMute(mute);
        }

        public boolean setVolume(float volume) {
            if (engine == null) {
                AudioLog.logError("app_triton_player", "PlayFuture#setVolume rejected, playEngine is null! mTaskId:" + taskId);
                return false;
            }
            if (task == null) {
                AudioLog.logError("app_triton_player", "PlayFuture#setVolume, task not ready!");
                return false;
            }
            AudioLog.logInfo("app_triton_player", "PlayFuture#setVolume, volume " + volume);
            return task.setVolume(volume);
        }

        public boolean stop(final boolean isManual) {
            // Returns false for a future that finish has already ended, so repeated stops do
            // nothing.
            if (finished) {
                // already inited and stopped or error, just ignore
                return false;
            }

            synchronized (this) {
                if (engine == null || task == null) {
                    // play task may still be queued,
                    // so record the stop as pending state here.
                    AudioLog.logError("app_triton_player", "PlayFuture#stop rejected, unInited" +
                            " taskId:" + taskId +
                            ", isManual:" + isManual +
                            ", mPlayEngine:" + engine +
                            ", mPlayTask:" + task);
                    // Value 4 overrides a pending pause; the setup stage finishes the future at
                    // its next check.
                    pendingState = 4;
                    return false;
                }
            }

            // The stop itself runs off the calling thread, so true means it was scheduled, not
            // that it has completed.
            ThreadManager.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    AudioLog.logInfo("app_triton_player", "PlayFuture#stop" +
                            ", mTaskId " + taskId);
                    if (!isManual) {
                        long elapsed = SystemClock.elapsedRealtime() - startTime;
                        // An automatic stop (from eviction, removal or release) within 100 ms of
                        // construction is reported as a warning stat; for example, a future
                        // evicted 40 ms after play.
                        if (elapsed <= 100) {
                            AudioLog.logError("app_triton_player", "PlayFuture#stop automatic too soon" +
                                    ", startElapsed " + elapsed);
                            Map<String, String> params = new HashMap<>(2);
                            params.put("warn_msg", "stop_auto_too_soon");
                            params.put("cost", String.valueOf(elapsed));
                            TritonStat.statCustom("play_warn", params);
                        }
                    }
                    // The task is stopped first, then finish releases the engine and the task.
                    task.stop();
                    finish();
                }
            });
            return true;
        }

        public boolean updateEffectConfig(int effectId, String... params) {
            if (engine == null) {
                AudioLog.logError("app_triton_player", "PlayFuture#updateEffectConfig rejected, playEngine is null! mTaskId:" + taskId);
                return false;
            }
            if (task == null) {
                AudioLog.logError("app_triton_player", "PlayFuture#updateEffectConfig, task not ready!");
                return false;
            }
            AudioLog.logInfo("app_triton_player", "PlayFuture#updateEffectConfig" +
                    ", mTaskId " + taskId);
            return task.updateEffectConfig(effectId, params);
        }

        @Override
        public void onStart(int checkpoint) {
        }

        @Override
        public void onLoopStart(int loopTime) {
        }

        @Override
        public void onEnd(boolean isManual) {
            // Any end, manual or not, and any error release everything through finish.
            finish();
        }

        @Override
        public void onError(int errorCode) {
            finish();
        }

        /**
         * The engine field is cleared before release, so concurrent callers already see null and
         * reject. finished is set before removeFuture because the removal calls entryRemoved,
         * which calls stop(false). That stop must hit the finished check and return immediately.
         */
        public final void finish() {
            AudioLog.logInfo("app_triton_player", "PlayFuture#finish" +
                    ", future size:" + playFutures.size() +
                    ", mTaskId:" + taskId);
            AudioPlayEngineBase currentEngine = getEngine();
            try {
                if (currentEngine != null) {
                    engine = null;
                    AudioLog.logInfo("app_triton_player", "PlayFuture#finish, release engine!" +
                            " mTaskId:" + taskId);
                    currentEngine.onStop();
                    currentEngine.release();
                }
                if (task != null) {
                    task.release();
                }
                finished = true;
                removeFuture(taskId);
            } catch (Throwable e) {
                AudioLog.logDebug("app_triton_player", "PlayFuture#finish cause ex:" + e);
                if (task != null) {
                    // just for next finish if failed
                    engine = currentEngine;
                }
            }
        }

        /**
         * Returns null for a null task. Tempo and pitch flags are added only when the soundtouch
         * extra has exactly two values; each flag is "0" when its value parses to exactly 1 and
         * "1" otherwise. For example, {"1.0","1.25"} gives play_tempo_chg 0 and play_pitch_chg 1.
         * A parse failure drops both flags, while sharing mode and both costs are added in every
         * non-null case.
         */
        public final Map<String, String> buildReportParams(AudioPlayTask task, long cost, long costDelay) {
            if (task == null) {
                return null;
            }
            Map<String, String> params = null;
            SparseArray<String[]> extras = task.getPlayArgs().getExtras();
            String[] usages = extras.get(AudioEffectManager.EFFECT_SOUNDTOUCH);
            if (usages != null && usages.length == 2) {
                try {
                    params = MapUtils.mapOfPairs(
                            "play_tempo_chg", Float.valueOf(usages[0]) == 1 ? "0" : "1",
                            "play_pitch_chg", Float.valueOf(usages[1]) == 1 ? "0" : "1");
                } catch (Exception e) {
                }
            }
            if (params == null) {
                params = new HashMap<>(1);
            }
            params.put("sharing_mode", String.valueOf(task.getPlayArgs().getSharingMode().ordinal()));
            params.put("cost", String.valueOf(cost));
            params.put("cost_2", String.valueOf(costDelay));
            return params;
        }

        /**
         * Get latency of the engine.
         *
         * @return Return 0 if engine is null.
         */
        public double getLatencyMillis() {
            // The engine is read once, so finish clearing the field concurrently cannot null it
            // between the check and the call.
            AudioPlayEngineBase currentEngine = getEngine();
            return (currentEngine == null)
                    ? 0L
                    : currentEngine.getLatencyMillis();
        }

        public final AudioPlayEngineBase getEngine() {
            return engine;
        }

        public int getPlayState() {
            // Returns 0 before setup and when task creation failed.
            if (task == null) {
                AudioLog.logError("app_triton_player", "PlayFuture#getPlayState, task not ready!");
                return 0;
            }
            return task.getState();
        }

        public int getTaskId() {
            return taskId;
        }

        @Override
        public String toString() {
            return "PlayFuture{" +
                    "mTaskId=" + taskId +
                    ", mPendingState=" + pendingState +
                    ", mFinished=" + finished +
                    '}';
        }

        /**
         * Allocate play task.
         *
         * @return constructed task, otherwise null
         */
        public final AudioPlayTask initPlayTask(final PlayArgs args) {

            // step 1: load pcm data
            TritonAudioDataLoader.PcmData pcmData = dataLoader.getData(args.getDataId());

            // Tempo and pitch apply only for a two-element soundtouch extra. The loadSt result
            // replaces the raw data, and a parse or load exception keeps the unprocessed data.
            String[] usages = args.getExtras().get(AudioEffectManager.EFFECT_SOUNDTOUCH);
            if (usages != null && usages.length == 2) {
                try {
                    float tempo = Float.valueOf(usages[0]);
                    float pitch = Float.valueOf(usages[1]);
                    pcmData = dataLoader.loadSt(pcmData, tempo, pitch);
                    AudioLog.logDebug("app_triton_player", "PlayFuture#initPlayTask loadSt ");
                } catch (Exception e) {
                    AudioLog.logDebug("app_triton_player", "PlayFuture#initPlayTask cause ex " + e.getMessage());
                }
            }
            // Covers an unknown data id as well as loadSt returning null or unloaded data.
            if (pcmData == null || !pcmData.isLoaded()) {
                AudioLog.logError("app_triton_player", "PlayFuture#initPlayTask failed" +
                        ", dataId:" + args.getDataId() +
                        ", pcmData:" + pcmData);
                return null;
            }
            AudioLog.logVerbose("app_triton_player", "PlayFuture#initPlayTask" +
                    ", find pcmData:" + pcmData);

            // step 2: create playTask
            AudioPlayTask playTask = null;
            try {
                playTask = new AudioPlayTask(TrackType.EFFECT, pcmData, args);
                // Registering this future as the extra listener routes onEnd and onError to
                // finish.
                playTask.setExtraListener(this);
            } catch (CreatePlayTaskException e) {
                // The exception leaves playTask null; the setup stage then finishes the future and
                // reports a tsk_nl error.
                e.printStackTrace();
                AudioLog.logError("app_triton_player", "PlayFuture#initPlayTask" +
                        " failed to create task, ex:" + e.getMessage());
            }
            return playTask;
        }

        public boolean isLatencyDetectionSupported() {
            // False before setup and after finish, since both leave engine null.
            return engine != null && engine.isLatencyDetectionSupported();
        }

        public boolean isMute() {
            // Reports muted when the future is not set up.
            if (engine == null) {
                AudioLog.logError("app_triton_player", "PlayFuture#isMute rejected, playEngine is null! mTaskId:" + taskId);
                return true;
            }
            if (task == null) {
                AudioLog.logError("app_triton_player", "PlayFuture#isMute, task not ready!");
                return true;
            }
            boolean ret = task.isMute();
            AudioLog.logInfo("app_triton_player", "PlayFuture#isMute, ret " + ret);
            return ret;
        }

        public boolean pause() {
            AudioPlayEngineBase currentEngine = getEngine();
            if (engine == null || task == null) {
                // play task may still be queued,
                // so record the pause as pending state here.
                AudioLog.logError("app_triton_player", "PlayFuture#pause rejected, unInited" +
                        " taskId:" + taskId +
                        ", mPlayEngine:" + engine +
                        ", mPlayTask:" + task);
                // Only the no-pending state is raised to 2, so a recorded stop is kept.
                if (pendingState <= 1) {
                    pendingState = 2;
                }
                return false;
            }

            // The compare-and-set from PLAYING to PAUSED runs before the engine is notified, so
            // concurrent pauses call onPause at most once, and a task that is not playing returns
            // false.
            if (task.compareAndSet(AudioPlayTask.STATE_PLAYING, AudioPlayTask.STATE_PAUSED)) {
                AudioLog.logInfo("app_triton_player", "PlayFuture#pause, mTaskId " + taskId);
                currentEngine.onPause();
                return true;
            } else {
                AudioLog.logError("app_triton_player", "PlayFuture#pause failed on unexpected state "
                        + task.getState() + ", mTaskId:" + taskId);
                return false;
            }
        }

        public boolean resume() {
            AudioPlayEngineBase currentEngine = getEngine();
            if (engine == null || task == null) {
                // play task may still be queued,
                // so record the resume as pending state here.
                AudioLog.logError("app_triton_player", "PlayFuture#resume rejected, unInited" +
                        " taskId:" + taskId +
                        ", mPlayEngine:" + engine +
                        ", mPlayTask:" + task);
                // Clears a pending pause only; a pending stop (4) stays.
                if (pendingState <= 2) {
                    pendingState = 1;
                }
                return false;
            }

            // Only a PAUSED task moves back to PLAYING, and only the caller that wins the state
            // change calls onStart.
            if (task.compareAndSet(AudioPlayTask.STATE_PAUSED, AudioPlayTask.STATE_PLAYING)) {
                AudioLog.logInfo("app_triton_player", "PlayFuture#resume, mTaskId " + taskId);
                currentEngine.onStart();
                return true;
            } else {
                AudioLog.logError("app_triton_player", "PlayFuture#resume failed on unexpected state "
                        + task.getState() + ", mTaskId:" + taskId);
                return false;
            }
        }

        public void setLooping(boolean isLooping) {
            // Returns silently when the future is not set up; the request is logged but not
            // recorded for later.
            if (engine == null) {
                AudioLog.logError("app_triton_player", "PlayFuture#setLooping rejected, playEngine is null! mTaskId:" + taskId);
                return;
            }
            if (task == null) {
                AudioLog.logError("app_triton_player", "PlayFuture#setLooping, task not ready!");
                return;
            }
            task.setLooping(isLooping);
            AudioLog.logInfo("app_triton_player", "PlayFuture#setLooping, isLooping " + isLooping);
        }
    }
}
