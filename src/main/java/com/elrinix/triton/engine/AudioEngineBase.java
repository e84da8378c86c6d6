/*
 * Base for engines tied to a pool and an audio config; releasing an engine hands it back to its
 * pool through recycle rather than freeing anything here.
 */
package com.elrinix.triton.engine;

import com.elrinix.triton.common.AudioConfig;

public abstract class AudioEngineBase implements IAudioEngine {

    public AudioEnginePool pool;
    public AudioConfig config;

    public AudioEngineBase(AudioEnginePool pool, AudioConfig config) {
        this.pool = pool;
        this.config = config;
    }

    public AudioConfig getConfig() {
        return config;
    }

    @Override
    public void release() {
        pool.recycle(this);
    }
}
