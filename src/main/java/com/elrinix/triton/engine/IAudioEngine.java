package com.elrinix.triton.engine;

/**
 * An input or output engine handed out by AudioEnginePool; release gives it back to the pool.
 */
public interface IAudioEngine {

    Director getDirector();

    AudioEnginePool.SharingMode getSharingMode();

    void release();

    enum Director {
        INPUT, OUTPUT
    }
}
