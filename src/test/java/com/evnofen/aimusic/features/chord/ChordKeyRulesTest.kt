package com.evnofen.aimusic.features.chord

import com.evnofen.aimusic.bean.music.ChordData
import com.evnofen.aimusic.bean.music.ChordSectionVo
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.bean.music.PresetVo
import com.evnofen.aimusic.bean.music.SectionVo
import com.evnofen.aimusic.bean.music.SysSongPresetExtVo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rules the chord screen rests on: flat spellings of the chord table, unknown keys and notes, chord ranges on re-entry. */
@RunWith(RobolectricTestRunner::class)
class ChordKeyRulesTest {
    private fun scoreIn(key: String) = MusicScoreVo().apply {
        sysPresetVo = PresetVo().apply { sysSongPresetExtVo = SysSongPresetExtVo().apply { tonality = key } }
    }

    @After
    fun clear() = ChordHelper.clearCurrentScore()

    @Test
    fun flatSpellingOfTheChordTableFindsItsKey() {
        ChordHelper.setScore(scoreIn("C"))
        // "bG" is how the chord table spells the pitch the scale calls "#F".
        assertEquals(6, ChordTheory.getTonalityIndex("bG"))
        assertEquals(6, ChordHelper.getTonalityOffset("bG"))
    }

    @Test
    fun gInTheKeyOfBIsTheSixthDegree() {
        // G lies between the 5th (#F) and the 6th (#G) of B; it is shown as the 6th, with its colour.
        ChordHelper.setScore(scoreIn("B"))
        assertEquals("6", ChordHelper.getNoteNumber("G"))
        assertEquals(ChordTheory.brightColors[5], ChordHelper.getNameByNote("G"))
    }

    @Test
    fun unknownKeyAndUnmatchedNoteFallBackInsteadOfThrowing() {
        ChordHelper.setScore(scoreIn("H"))
        assertEquals("", ChordHelper.getFirstChordNote(1))
        ChordHelper.setScore(scoreIn("C"))
        assertEquals(-1, ChordHelper.getNoteIndex("X"))
        assertEquals(ChordTheory.brightColors[0], ChordHelper.getNameByNote("X"))
    }

    @Test
    fun secondBuildOfTheSameScoreKeepsRanges() {
        val score = MusicScoreVo().apply {
            sectionVos = listOf(SectionVo().apply { type = 0 }, SectionVo().apply {
                type = 1
                chordSectionVo = ChordSectionVo().apply {
                    lyrics = listOf("abc", "de")
                    chordData = listOf(ChordData().apply { note = "C"; range = mutableListOf(3, 4) })
                }
            })
        }
        assertEquals(ChordDataConvertUtil.genChordData(score).map { it.range }, ChordDataConvertUtil.genChordData(score).map { it.range })
    }
}
