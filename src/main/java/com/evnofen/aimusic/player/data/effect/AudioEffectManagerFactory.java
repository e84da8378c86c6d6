/*
 * Maps a Strategy value to an effect player: TRITON gives a TritonStrategy, and any other value,
 * null included, gives a SoundPoolStrategy.
 */
package com.evnofen.aimusic.player.data.effect;

import androidx.annotation.Keep;

public class AudioEffectManagerFactory {

    @Keep
    public enum Strategy {
        SOUNDPOOL,
        TRITON,
    }

    public static AudioEffectStrategy create(Strategy strategy) {
        if (strategy == Strategy.TRITON) {
            return new TritonStrategy();
        }
        return new SoundPoolStrategy();
    }

}
