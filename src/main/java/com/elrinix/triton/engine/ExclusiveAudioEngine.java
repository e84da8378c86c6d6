/*
 * Output engine that owns one OboeOutputStream opened in exclusive mode for its config; latency,
 * stream usage and reset go straight to that stream, and destroying the engine deletes it.
 */
package com.elrinix.triton.engine;

import com.elrinix.triton.TritonDefinitions;
import com.elrinix.triton.common.AudioConfig;
import com.elrinix.triton.common.StreamUsage;
import com.elrinix.triton.engine.stream.CreateOboeStreamException;
import com.elrinix.triton.engine.stream.OboeOutputStream;
import com.elrinix.triton.player.AudioPlayTask;

public class ExclusiveAudioEngine extends AudioPlayEngineBase {

    public OboeOutputStream outputStream;

    public ExclusiveAudioEngine(AudioEnginePool pool, AudioConfig audioConfig, TritonDefinitions.AudioApi audioApi,
                                TritonDefinitions.SharingMode sharingMode, AudioPlayTask task,
                                boolean recyclable, boolean ytsEnabled) throws CreateOboeStreamException {
        super(pool, audioConfig, recyclable);
        // The task must be non-null, since its native handle binds the new stream to it; a stream
        // that fails to open throws out of the constructor, so no engine is built.
        outputStream = new OboeOutputStream(AudioEnginePool.SharingMode.EXCLUSIVE, audioConfig, audioApi, sharingMode,
                task.getNativeTaskHandler(), ytsEnabled, false);
    }

    @Override
    public AudioEnginePool.SharingMode getSharingMode() {
        return AudioEnginePool.SharingMode.EXCLUSIVE;
    }

    @Override
    public double getLatencyMillis() {
        return outputStream.getCurrentOutputLatencyMillis();
    }

    @Override
    public StreamUsage getStreamUsage() {
        return outputStream.getStreamUsage();
    }

    @Override
    public boolean isLatencyDetectionSupported() {
        return outputStream.isLatencyDetectionSupported();
    }

    @Override
    public void destroyStream() {
        outputStream.delete();
    }

    @Override
    public boolean onReset(AudioPlayTask task) {
        // Rebinds the existing stream to the new task's native handle instead of opening a new
        // one; false makes the pool destroy this engine.
        return outputStream.reset(task.getNativeTaskHandler());
    }
}
