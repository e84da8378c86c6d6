/*
 * Holds the score currently being played and answers chord questions against that score's key.
 * setScore and clearCurrentScore set the shared currentScore; getTonality reads its preset key,
 * falling back to "C". The note lookups then pick that key's row in ChordTheory.chordTable and
 * match a note's root against the row's note lists. The lookups give a position in that row, a
 * name for that position, or the first matching chord note found in the score's sections.
 */
package com.evnofen.aimusic.features.chord

import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.bean.music.SectionTypeEnums

object ChordHelper {

    /**
     * Shared mutable state that every key-dependent lookup here reads; while it is null, the key
     * is "C".
     */
    @JvmField
    var currentScore: MusicScoreVo? = null

    @JvmField
    var codes = listOf(
            "msWPCTvoKTIu2TiFVDl",
            "msbPWursWwj3JHsmXqt",
            "mstPrubs6X8DHemHFwt",
            "msIPtu8sAX9DiBZeHJM",
            "msnPOuzstXODiZV304M",
            "mshPluCs9XKDJsk14wv",
            "msvPUufsvXjDkk5cDwO",
            "msIPSuQsEXEDLDDc5y7",
            "ms7PYuzsEXnDmgcReDl",
            "mslPGutsnXMDm43sygO",
            "msfP7uls8X9DNsqJeyn",
    )

    fun clearCurrentScore() {
        currentScore = null
    }

    fun getNameAt(index: Int): String {
        // A negative index is raised to 0, so a note found in no list (index -1) gets the first
        // name.
        return ChordTheory.brightColors[index.coerceAtLeast(0)]
    }

    fun getNameByNote(note: String): String {
        return getNameAt(getNoteIndex(note))
    }

    fun getScore(): MusicScoreVo? {
        return currentScore
    }

    fun getCurrentScore(): MusicScoreVo? = currentScore

    fun getTonality(): String {
        // Any missing link in the chain, such as no score or no preset, gives "C" before
        // normalizing.
        val tonality = currentScore?.sysPresetVo?.sysSongPresetExtVo?.tonality ?: "C"
        return ChordTheory.normalizeTone(tonality)
    }

    fun getFirstChordNote(level: Int): String {
        // A key not found in the chromatic scale falls back to the scale's first entry.
        val tonalityIndex = ChordTheory.chromaticScale.indexOf(getTonality()).takeIf { it != -1 } ?: 0
        val row = ChordTheory.chordTable[ChordTheory.chromaticScale[tonalityIndex]]
        val noteList = row?.get(level)
        if (noteList.isNullOrEmpty()) return ""
        // Sections are scanned in order, and the first chord whose note is in the level's list is
        // returned at once; "" means no match.
        currentScore?.sectionVos?.forEach { sectionData ->
            if (sectionData.type != SectionTypeEnums.SEAT.type) {
                val data = sectionData.chordSectionVo?.chordData?.firstOrNull {
                    noteList.contains(it.note)
                }
                if (data != null) {
                    return data.note
                }
            }
        }
        return ""
    }

    /**
     * Returns the zero-based position of the row list holding the note's root, or -1 if none holds
     * it. If the root is in the third list (i = 2), index becomes 3 and 2 is returned. When
     * several lists hold it, the last one wins.
     */
    fun getNoteIndex(note: String?): Int {
        val noteRoot = ChordTheory.extractRoot(note)
        val tonalityIndex = ChordTheory.chromaticScale.indexOf(getTonality()).takeIf { it != -1 } ?: 0
        val row = ChordTheory.chordTable[ChordTheory.chromaticScale[tonalityIndex]]
        var index = 0
        row?.values?.forEachIndexed { i, noteList ->
            if (noteList.contains(noteRoot)) index = i + 1
        }
        return index - 1
    }

    /**
     * Same lookup as getNoteIndex, but against the given key instead of the current score's key.
     */
    fun getNoteIndexInKey(note: String?, key: String): Int {
        val keyNormalized = ChordTheory.normalizeTone(key)
        val noteRoot = ChordTheory.extractRoot(note)
        val tonalityIndex =
            ChordTheory.chromaticScale.indexOf(keyNormalized).takeIf { it != -1 } ?: 0
        val row = ChordTheory.chordTable[ChordTheory.chromaticScale[tonalityIndex]]
        var index = 0
        row?.values?.forEachIndexed { i, noteList ->
            if (noteList.contains(noteRoot)) index = i + 1
        }
        return index - 1
    }

    fun getNoteNumber(note: String?): String {
        // One-based text, so a root in the first list gives "1" and an unmatched root gives "0".
        return (getNoteIndex(note) + 1).toString()
    }

    /**
     * Gives the new key's scale index minus the current key's index. For example, current at index
     * 0 and new at index 7 gives 7, and a lower new index gives a negative value. A tone not found
     * in the scale counts as index 0.
     */
    fun getTonalityOffset(tonality: String): Int {
        val currentTonalityIndex =
            ChordTheory.chromaticScale.indexOf(getTonality())
        val tonalityIndex = if (currentTonalityIndex == -1) 0 else currentTonalityIndex

        val newTonalityIndex =
            ChordTheory.chromaticScale.indexOf(ChordTheory.normalizeTone(tonality))

        val newTonality = if (newTonalityIndex == -1) 0 else newTonalityIndex


        //和默认调号的偏移量
        return newTonality - tonalityIndex
    }

    fun setScore(songInfo: MusicScoreVo) {
        currentScore = songInfo
    }
}
