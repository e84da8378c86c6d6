package com.evnofen.aimusic.features.chord

import com.evnofen.aimusic.bean.music.ChordData
import com.evnofen.aimusic.bean.music.ChordSectionVo
import com.evnofen.aimusic.bean.music.MusicScoreVo
import com.evnofen.aimusic.bean.music.SectionVo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Entering the chord screen twice with the same score must give the same chord ranges. */
@RunWith(RobolectricTestRunner::class)
class ChordRangeReentryTest {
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
        val first = ChordDataConvertUtil.genChordData(score).map { it.range }
        val second = ChordDataConvertUtil.genChordData(score).map { it.range }
        assertEquals(first, second)
    }
}
