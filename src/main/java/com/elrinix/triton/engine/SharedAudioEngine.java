/*
 * Output engine that adds its task to a SharedOboeStream owned by the pool; it is never
 * recyclable, and destroying it only takes its task off the stream.
 */
package com.elrinix.triton.engine;

import com.elrinix.triton.common.StreamUsage;
import com.elrinix.triton.engine.stream.CreateOboeStreamException;
import com.elrinix.triton.player.AudioPlayTask;

import oboe.SharedOboeStream;

public class SharedAudioEngine extends AudioPlayEngineBase {

    public SharedOboeStream sharedStream;
    public long taskHandle;

    public SharedAudioEngine(AudioEnginePool pool, SharedOboeStream stream, AudioPlayTask task) throws CreateOboeStreamException {
        // Passes recyclable=false, so release always goes on to destroyStream after the pool turns
        // the engine away.
        super(pool, stream.getConfig(), false);
        sharedStream = stream;
        taskHandle = task.getNativeTaskHandler();
        // If the stream refuses the task the constructor throws, so no engine exists that would
        // later remove it.
        if (!sharedStream.addPlayTask(taskHandle)) {
            throw new CreateOboeStreamException("Failed to addPlayTask");
        }
    }

    @Override
    public AudioEnginePool.SharingMode getSharingMode() {
        return AudioEnginePool.SharingMode.SHARED;
    }

    @Override
    public double getLatencyMillis() {
        return sharedStream.getLatencyMillis();
    }

    @Override
    public StreamUsage getStreamUsage() {
        return sharedStream.getStreamUsage();
    }

    @Override
    public boolean isLatencyDetectionSupported() {
        return sharedStream.isLatencyDetectionSupported();
    }

    @Override
    public void destroyStream() {
        // The stream itself stays cached in the pool; only the pool destroys it, on timeout or on
        // release.
        sharedStream.removePlayTask(taskHandle);
    }
}
