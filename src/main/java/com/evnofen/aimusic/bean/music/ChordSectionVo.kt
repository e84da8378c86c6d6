/*
 * Holds a section's chord list, lyric strings and lyric line data, all nullable.
 */
package com.evnofen.aimusic.bean.music

import androidx.annotation.Keep

@Keep
class ChordSectionVo {
    var chordData: List<ChordData>? = null
    //和弦歌词数据
    var lyrics: List<String>? = null
    //和弦歌词数据
    var lyricsLineData: List<LyricsLineData>? = null
}
