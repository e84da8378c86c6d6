/*
 * Matches chords whose start is strictly after timeMs; an equal start doesn't match.
 */
package com.evnofen.aimusic.debug.aires

private class ChordStartsAfterPredicate(
    private val timeMs: Long
) : (ChordData) -> Boolean {
    override fun invoke(chord: ChordData): Boolean = chord.start > timeMs
}
