/*
 * Holds a chord name with its start and end times. Equality and hash use only start and end, so
 * two chords with the same span but different names are equal.
 */
package com.evnofen.aimusic.debug.aires

data class ChordData(
    val chord: String,
    val start: Long,
    val end: Long
){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as ChordData

        if (start != other.start) return false
        if (end != other.end) return false

        return true
    }

    override fun hashCode(): Int {
        var result = start.hashCode()
        result = 31 * result + end.hashCode()
        return result
    }
}
