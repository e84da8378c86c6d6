package com.elrinix.triton.common;

import android.media.AudioManager;

/**
 * What an output stream is used for, as the engine reports it, and the Android stream type whose
 * volume it follows.
 */
public enum StreamUsage {
    MEDIA(AudioManager.STREAM_MUSIC),
    GAME(AudioManager.STREAM_MUSIC),
    VOICE_COMMUNICATION(AudioManager.STREAM_VOICE_CALL),
    ALARM(AudioManager.STREAM_ALARM),
    NOTIFICATION(AudioManager.STREAM_NOTIFICATION),
    SYSTEM(AudioManager.STREAM_SYSTEM);

    private final int streamType;

    StreamUsage(int streamType) {
        this.streamType = streamType;
    }

    public int getStreamType() {
        return streamType;
    }

    /**
     * The engine's code is the ordinal; an unknown code (such as -1 for no engine) reads as MEDIA.
     */
    public static StreamUsage fromNativeCode(int code) {
        StreamUsage[] values = values();
        return code >= 0 && code < values.length ? values[code] : MEDIA;
    }
}
