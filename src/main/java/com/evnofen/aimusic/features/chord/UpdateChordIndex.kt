/*
 * Suspends while passing the chord index to the chord state controller.
 */
package com.evnofen.aimusic.features.chord

suspend fun updateChordIndex(chordIndex: Int) {
    ChordStateController.sendChordIndex(chordIndex)
}
