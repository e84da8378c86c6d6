/*
 * Links each fingerboard and chord enum pair to an integer code (fingerboard mapIndex plus chord
 * mapIndex times 21) and to a string made by joining their displayStr values, then converts
 * between the two forms. The init block fills every lookup map on first use of the object, and the
 * public properties expose them as read-only Map types. nameToIndex finds the pair by string and
 * rebuilds the code; indexToName finds the pair by code and joins the display strings. Unknown
 * input gives 0 or an empty string.
 */
package com.evnofen.aimusic.setting

import logging.Logger

object FingerChordHelper {
    const val TAG: String = "FingerChordHelper"
    private var pairsByName: MutableMap<String, Pair<Int, Int>> = mutableMapOf()
    private var pairsByIndex: MutableMap<Int, Pair<Int, Int>> = mutableMapOf()

    private var chordsByIndex: MutableMap<Int, ChordEnum> = mutableMapOf()
    val ChordsByIndex : Map<Int, ChordEnum>
        get() = chordsByIndex

    val PairsByIndex: Map<Int, Pair<Int, Int>>
        get() = pairsByIndex

    val PairsByName: Map<String, Pair<Int, Int>>
        get() = pairsByName

    /**
     * Builds a new list on each access, ordering all ChordEnum entries by inStepPosition.
     */
    val SortedChords: List<ChordEnum> get() =
        ChordEnum.values().toList().sortedBy { it.inStepPosition }


    private var fingerboardsByIndex: MutableMap<Int, FingerboardEnum> = mutableMapOf()
    val FingerboardsByIndex : Map<Int, FingerboardEnum>
        get() = fingerboardsByIndex

    init {
        populateMaps()
    }

    /**
     * Runs once when the object is first used. Running it again rewrites the same keys.
     */
    fun populateMaps() {
        for (chord in ChordEnum.values()) {
            chordsByIndex[chord.mapIndex] = chord
        }
        for (fb in FingerboardEnum.values()) {
            fingerboardsByIndex[fb.mapIndex] = fb

            for (chord in ChordEnum.values()) {
                // Example: fingerboard mapIndex 3 with chord mapIndex 2 gives key 3 + 2*21 = 45.
                // Distinct pairs get distinct keys only while every fingerboard mapIndex stays
                // within 0..20; otherwise a later pair overwrites an earlier one.
                pairsByIndex[fb.mapIndex + chord.mapIndex * 21] =
                    Pair(fb.mapIndex, chord.mapIndex)
                // If two pairs join to the same text, the pair written last wins.
                pairsByName[fb.displayStr + chord.displayStr] = Pair(fb.mapIndex, chord.mapIndex)
            }
        }
    }

    /**
     * 与 [indexToName] 相反
     * key 是  [FingerboardEnum.displayStr + ChordEnum.displayStr]  的字符串
     * value 是  [FingerboardEnum.mapIndex + ChordEnum.mapIndex*21]的int 值
     */
    fun nameToIndex(str: String): Int {
        val pair = pairsByName[str]
        if (pair != null) {
            // Recomputes the code by the same formula as populateMaps; a missing enum entry counts
            // as 0.
            return (fingerboardsByIndex[pair.first]?.mapIndex ?: 0) + (chordsByIndex[pair.second]?.mapIndex ?: 0)*21
        }
        // Names not in the table return 0.
        return 0
    }

    /**
     * 通过  [FingerboardEnum.mapIndex + ChordEnum.mapIndex*21]的int值  得到key的字符串
     * @value 是  [FingerboardEnum.mapIndex + ChordEnum.mapIndex*21]的int 值
     * key 是  [FingerboardEnum.displayStr + ChordEnum.displayStr]  的字符串
     *  */
    fun indexToName(value: Int): String {
        val pair = pairsByIndex[value]
        return if (pair != null) {
            (fingerboardsByIndex[pair.first]?.displayStr + chordsByIndex[pair.second]?.displayStr).apply {
                Logger.log(TAG, "valueToStr value:${value} result:${this}")
            }
        } else {
            "".apply {
                Logger.log(TAG, "valueToStr value:${value} result:${this}")
            }
        }
    }
}
