/*
 * Describes one song section by type and name, with optional tempo, chord and chord-slice content
 * objects.
 */
package com.evnofen.aimusic.bean.music

import androidx.annotation.Keep
import com.evnofen.aimusic.main.creation.bean.ChordSliceSectionVo

@Keep
class SectionVo {
    // 段落类型
    var type: Int? = null

    // 段落名称
    var name: String? = null

    var tempoSectionVo: TempoSectionVo? = null

    var chordSectionVo: ChordSectionVo? = null
    // 和弦切片
    var chordSliceSectionVo: ChordSliceSectionVo? = null
}
