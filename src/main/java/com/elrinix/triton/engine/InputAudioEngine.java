/*
 * Wraps one input stream built from the given config, reporting the INPUT direction and EXCLUSIVE
 * sharing to the pool.
 */
package com.elrinix.triton.engine;

import com.elrinix.triton.common.AudioConfig;
import com.elrinix.triton.engine.stream.CreateOboeStreamException;
import com.elrinix.triton.engine.stream.OboeInputStream;

/**
 * Owns one input stream. Release hands it to the pool, which keeps no input engines, and deletes
 * the stream.
 */
public class InputAudioEngine extends AudioEngineBase {

    public OboeInputStream inputStream;

    public InputAudioEngine(AudioEnginePool pool, AudioConfig config, boolean isExclusive)
            throws CreateOboeStreamException {
        super(pool, config);
        // isExclusive only shapes the stream; if creation throws, CreateOboeStreamException
        // escapes the constructor.
        inputStream = new OboeInputStream(config, isExclusive);
    }

    @Override
    public Director getDirector() {
        return Director.INPUT;
    }

    @Override
    public AudioEnginePool.SharingMode getSharingMode() {
        // Returned whatever isExclusive was passed to the constructor.
        return AudioEnginePool.SharingMode.EXCLUSIVE;
    }

    public OboeInputStream getInputStream() {
        return inputStream;
    }

    @Override
    public void release() {
        // The base release runs before the stream is deleted; the field keeps pointing at the
        // deleted stream afterwards.
        super.release();
        inputStream.delete();
    }
}
