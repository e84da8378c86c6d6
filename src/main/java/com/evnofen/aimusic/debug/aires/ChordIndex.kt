/*
 * Looks up the chord's index in the key and returns 0 if that lookup throws anything.
 */
package com.evnofen.aimusic.debug.aires

import com.evnofen.aimusic.features.chord.ChordHelper

fun safeChordIndex(chord: String, key: String): Int {
    return try {
        ChordHelper.getNoteIndexInKey(chord, key)
    } catch (e: Throwable) {
        0
    }
}
