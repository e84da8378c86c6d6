package dc

import com.evnofen.aimusic.bean.music.ChordData
import com.evnofen.aimusic.features.chord.ChordHelper

/**
 * One chord placed in the lyric text: the chord data, its lyric row and its span index among the
 * lyric spans (ChordMidiViewModel.buildLyricSpans).
 */
class ChordEntity {
    var data: ChordData? = null
    var rowIndex: Int = 0
    var spanIndex: Int = -1

    val row: Int get() = rowIndex
    val line: Int get() = rowIndex
    val index: Int get() = spanIndex

    /** 和弦级数（1..7），0 表示当前调中找不到 */
    val number: Int get() = ChordHelper.getNoteIndex(data?.showNote ?: data?.note) + 1
    val shortName: String? get() = data?.showNote ?: data?.note
}
