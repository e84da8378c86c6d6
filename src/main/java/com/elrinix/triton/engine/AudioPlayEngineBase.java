/*
 * Base for output engines: tracks play state and whether the engine belongs to the pool's
 * recycler. Release always offers the engine to the pool first; non-recyclable engines then
 * destroy their stream, while recyclable ones keep it for reuse and are destroyed by the pool when
 * it is full, cleared or a reset fails. Subclasses supply the stream operations and the reset.
 */
package com.elrinix.triton.engine;

import com.elrinix.triton.common.AudioConfig;
import com.elrinix.triton.common.StreamUsage;
import com.elrinix.triton.player.AudioPlayTask;

import app.triton.audio.AudioLog;

public abstract class AudioPlayEngineBase extends AudioEngineBase {

    /**
     * Volatile so a state written on one thread is seen by readers on other threads.
     */
    public volatile PlayState playState = PlayState.IDLE;
    public boolean recyclable;

    public AudioPlayEngineBase(AudioEnginePool pool, AudioConfig config, boolean recyclable) {
        super(pool, config);
        this.recyclable = recyclable;
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * The default reset fails, so a subclass that does not override it is destroyed by the pool
     * rather than reused.
     */
    public boolean onReset(AudioPlayTask task) {
        return false;
    }

    public abstract void destroyStream();

    public Director getDirector() {
        return Director.OUTPUT;
    }

    @Override
    public void release() {
        // The pool sees the engine before any stream is destroyed, so a recyclable engine enters
        // the list with its stream intact.
        super.release();
        if (!recyclable) {
            destroyStream();
        } else {
            AudioLog.logVerbose("app_triton_engine", "Belong to recycler. will calling onDestroy by recycler later.");
        }
    }

    public boolean isRecyclable() {
        return recyclable;
    }

    /**
     * Non-recyclable engines refuse without calling onReset.
     */
    public boolean resetForTask(AudioPlayTask task) {
        if (!recyclable) {
            AudioLog.logDebug("app_triton_engine", "Reset failed, not belong to recycler!");
            return false;
        }
        boolean succ = onReset(task);
        if (!succ) {
            AudioLog.logDebug("app_triton_engine", "Reset failed, call onReset return false!");
        }
        return succ;
    }

    public abstract boolean isLatencyDetectionSupported();

    public abstract double getLatencyMillis();

    public abstract StreamUsage getStreamUsage();

    public static enum PlayState {
        IDLE,
        PLAYING,
        PAUSED,
        STOPPED,
        ERROR
    }
}
