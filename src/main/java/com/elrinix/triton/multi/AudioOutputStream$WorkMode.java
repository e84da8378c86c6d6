package com.elrinix.triton.multi;

/**
 * 音轨合成输出 工作模式
 **/
enum AudioOutputStream$WorkMode {
    /**
     * The native values 1, 2 and 4 are distinct powers of two. Keep them in sync with the native
     * side.
     */
    PLAY(1), // 混合播放
    COMPOSE(2), // 合成
    PLAY_AND_COMPOSE(4); // 同时混合播放和合成

    private final int nativeValue;

    AudioOutputStream$WorkMode(int nativeValue) {
        this.nativeValue = nativeValue;
    }

    /**
     * Linear scan over the modes. Any value that matches no mode returns null, so callers must
     * handle null.
     */
    public static AudioOutputStream$WorkMode fromNativeValue(int value) {
        for (AudioOutputStream$WorkMode workMode : AudioOutputStream$WorkMode.values()) {
            if (workMode.nativeValue == value) {
                return workMode;
            }
        }
        return null;
    }

    public int getNativeValue() {
        return nativeValue;
    }
}
