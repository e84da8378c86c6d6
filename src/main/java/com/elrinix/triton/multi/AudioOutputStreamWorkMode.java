/*
 * Maps the mixer's output work modes (play, compose, or both) to the int codes used on the native
 * side, and looks a mode up from its code.
 */
package com.elrinix.triton.multi;

/**
 * 音轨合成输出 工作模式
 **/
enum AudioOutputStreamWorkMode {
    PLAY(1), // 混合播放
    COMPOSE(2), // 合成
    PLAY_AND_COMPOSE(4); // 同时混合播放和合成

    /**
     * The values are 1, 2 and 4, so each mode has its own bit.
     */
    private final int nativeValue;

    AudioOutputStreamWorkMode(int nativeValue) {
        this.nativeValue = nativeValue;
    }

    public static AudioOutputStreamWorkMode fromNativeValue(int value) {
        for (AudioOutputStreamWorkMode workMode : AudioOutputStreamWorkMode.values()) {
            if (workMode.nativeValue == value) {
                return workMode;
            }
        }
        // An unmatched code gives null. For example, 3 (PLAY | COMPOSE) is not recognised, because
        // only the single values 1, 2 and 4 are listed.
        return null;
    }

    public int getNativeValue() {
        return nativeValue;
    }
}
