/*
 * Plays, stops and mutes sound effects through one SoundPool. The asyncPlay flag is fixed in the
 * constructor and picks one of two paths for play() and setMuted(). On the direct path, play()
 * calls SoundPool on the caller's thread, and setMuted() posts its stop or mute to the main
 * thread. On the async path, each play() becomes a PlayTask that registers itself in pendingTasks
 * and then runs on the executor, and setMuted() cancels it through that map. Muting sets the
 * volume to zero and, when stopAfterMute is set, posts a stop after stopAfterMuteDelayMillis.
 */
package com.evnofen.aimusic.player.data.effect;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.util.LruCache;
import android.util.Pair;

import com.evnofen.aimusic.utils.StringUtils2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import threading.MainThreadRunner;
import parsing.IntParser;
import androidx.core.math.MathUtils;
import com.evnofen.aimusic.utils.StringUtils;
import app.triton.audio.AudioLog;

/**
 * Wraps SoundPool. In async mode play() returns a task id, not a SoundPool stream id. setMuted()
 * resolves that id through pendingTasks, because the real stream id exists only after the task
 * runs.
 */
public class SoundPoolStrategy implements AudioEffectStrategy {
    
    /**
     * Every path uses this pool. It is built with at most 5 streams, and once they are full
     * SoundPool drops streams by priority.
     */
    public SoundPool soundPool;
    /**
     * Exists only in async mode and stays null otherwise, which is why release() checks it.
     */
    public ExecutorService executor;
    /**
     * Maps task ids to PlayTasks and exists only in async mode. Entries leave only through
     * cancel() or by LRU eviction past 100 entries, so a finished task can still be muted until it
     * is evicted.
     */
    public LruCache<Integer, PlayTask> pendingTasks;

    public final boolean asyncPlay;
    public boolean stopAfterMute;

    /**
     * Source of task ids. incrementAndGet makes the first id 1, so no task gets id 0.
     */
    public AtomicInteger idCounter = new AtomicInteger(0);
    /**
     * Delay in milliseconds between muting and stopping, clamped to the range 1500 to 10000.
     */
    public long stopAfterMuteDelayMillis;
    public long threadCount = 0;

    public SoundPoolStrategy() {
        // Fixed for the object's lifetime, and decides which branch play() and setMuted() take.
        asyncPlay = StringUtils.isEqual("0", "1");
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

        if (asyncPlay) {
            // Keeps 3 core threads with no practical upper limit. The SynchronousQueue hands each
            // task straight to a thread, creating one when none is idle, and extra idle threads
            // end after 60 s. A rejected task, as after shutdownNow(), is only logged, and its id
            // stays in pendingTasks.
            executor = new ThreadPoolExecutor(3, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS, new SynchronousQueue<>(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r);
                            thread.setPriority(Thread.MAX_PRIORITY);
                            thread.setName("SoundPoolPlayThread_" + threadCount++);
                            return thread;
                        }
                    }, new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                    AudioLog.logDebug("SoundPoolStrategyImpl", "rejectedExecution, r:" + r);
                }
            });
            pendingTasks = new LruCache<>(100);
        }

        stopAfterMute = StringUtils2.isEqualNullSafe("1", "1");
        stopAfterMuteDelayMillis = computeMuteStopDelay();

        new StringBuilder().append("mExecPlayAsync ").append(asyncPlay).append(", mStopAfterMute:").append(stopAfterMute)
                .append(", mStopAfterMuteDelayMills").append(stopAfterMuteDelayMillis);
    }

    @Override
    public void setMuted(int streamId, boolean muted) {
        if (asyncPlay) {
            PlayTask task = pendingTasks.get(streamId);
            if (task != null) {
                task.cancel(muted);
            }
        } else {
            // Runs on the main thread, like cancel() and the delayed stop, so all stop and volume
            // changes go through one thread.
            MainThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    if (muted){
                        mute(streamId);
                    } else {
                        soundPool.stop(streamId);
                    }
                }
            });
        }
    }

    @Override
    public void unload(int soundId) {
        soundPool.unload(soundId);
    }

    @Override
    public void setOnLoadCompleteListener(final OnLoadCompleteListener listener) {
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (listener != null) {
                    listener.onLoadComplete(sampleId, status);
                }
            }
        });
    }

    @Override
    public int load(String path, int priority) {
        return soundPool.load(path, priority);
    }

    @Override
    public int play(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate, float tempo, boolean bInFadeIn, boolean bOutFadeIn) {
        if (asyncPlay) {
            final PlayTask task = new PlayTask(soundId, leftVolume, rightVolume, priority, loop, rate);
            executor.execute(task);
            return task.taskId;
        } else {
            return soundPool.play(soundId, leftVolume, rightVolume, priority, loop, rate);
        }
    }

    @Override
    public void release() {
        soundPool.release();
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * The parse falls back to 2500 when it has nothing to parse. For example, 2500 stays 2500, 800
     * becomes 1500, and 20000 becomes 10000.
     */
    public final long computeMuteStopDelay() {
        int theDelayVal = IntParser.parse("", 2500);
        return MathUtils.clamp(theDelayVal, 1500, 10000);
    }

    /**
     * The stream keeps running silently until the delayed stop. When stopAfterMute is false it is
     * never stopped here.
     */
    public final void mute(final int streamId) {
        soundPool.setVolume(streamId, 0.f, 0.f);
        if (stopAfterMute) {
            MainThreadRunner.postDelayed(3, new Runnable() {
                @Override
                public void run() {
                    soundPool.stop(streamId);
                }
            }, stopAfterMuteDelayMillis);
        }
    }

    /**
     * An inner class that uses the outer soundPool, idCounter and pendingTasks. Building one needs
     * pendingTasks, which exists only in async mode.
     */
    public class PlayTask implements Runnable {

        public final int soundId;
        public final float leftVolume;
        public final float rightVolume;
        public final int priority;
        public final int loop;
        public final float rate;

        /**
         * Written on the pool thread by run() and read on the main thread by cancel(). It stays 0
         * until SoundPool returns a stream.
         */
        public volatile int streamId = 0;
        /**
         * Set by cancel() and checked by run(), so a task cancelled before it runs never plays.
         */
        public volatile boolean cancelled = false;
        public final long createdAt;
        public final int taskId;

        /**
         * When non-null, run() applies this left/right volume right after the play starts.
         */
        public Pair<Float, Float> volume = null;

        public PlayTask(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate) {
            this.soundId = soundId;
            this.leftVolume = leftVolume;
            this.rightVolume = rightVolume;
            this.priority = priority;
            this.loop = loop;
            this.rate = rate;
            createdAt = SystemClock.elapsedRealtime();
            taskId = idCounter.incrementAndGet();
            // Registers before play() hands the task to the executor, so setMuted() can find the
            // returned id even before run().
            pendingTasks.put(taskId, this);
        }

        /**
         * Removing the entry makes a second setMuted() on the same id do nothing.
         */
        public void cancel(boolean mute) {
            cancelled = true;
            pendingTasks.remove(taskId);
            MainThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    // A streamId of 0 means run() has not played yet or SoundPool failed, so there
                    // is nothing to stop. The cancelled flag already blocks a later play.
                    if (streamId > 0) {
                        if (mute) {
                            SoundPoolStrategy.this.mute(streamId);
                        } else {
                            soundPool.stop(streamId);
                        }
                    }
                }
            });
        }

        @Override
        public void run() {
            // Milliseconds the task waited between being created and starting to run.
            final long pending = SystemClock.elapsedRealtime() - createdAt;
            new StringBuilder().append("PlayTask#run, pending ").append(pending).append(" mills");
            if (!cancelled) {
                streamId = soundPool.play(soundId, leftVolume, rightVolume, priority, loop, rate);
                // Only a successful play returns a positive stream id, so the volume override is
                // skipped on failure.
                if (streamId > 0 && volume != null) {
                    soundPool.setVolume(streamId, volume.first, volume.second);
                }
            }
            if (pending > 10) {
                new StringBuilder().append("PlayTask#run, pending ").append(pending).append(" mills");
            }
        }
    }

}
