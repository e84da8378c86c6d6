/*
 * Declares the release contract for chord players, plus an empty tag type and load progress
 * callbacks.
 */
package com.evnofen.aimusic.player.data.sound;

public interface ChordPlayer {

    void release();

    boolean isReleased();

    public static interface PlayTag {

    }

    public static interface PlayListener {
        void onStart();

        void onFinish();

        void onTimeout();
    }
}
