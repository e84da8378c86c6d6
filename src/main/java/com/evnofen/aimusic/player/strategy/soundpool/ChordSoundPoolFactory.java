/*
 * Builds a ChordSoundPool for the requested type. SYS gives a new SystemChordSoundPool; any other
 * value, AGORA or null included, is logged as illegal and yields null, so callers must check the
 * result. optArgs is never read.
 */
package com.evnofen.aimusic.player.strategy.soundpool;

import chordpool.ChordSoundPool;
import chordpool.SystemChordSoundPool;
import logging.ErrorLogger;

public class ChordSoundPoolFactory {


    public enum SoundPoolType {
        SYS,
        AGORA,
    }


    public static ChordSoundPool createPool(SoundPoolType type, String... optArgs) {
        ChordSoundPool pool = null;

        if (type == SoundPoolType.SYS) {
            pool = new SystemChordSoundPool();
            return pool;

        }
        ErrorLogger.error("Failed to create chordSoundPool, illegal type:" + type);
        return pool;
    }
}
