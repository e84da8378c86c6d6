/*
 * Holds a section's melody entries and lyric lines, both as nullable lists.
 */
package com.evnofen.aimusic.bean.music

import androidx.annotation.Keep

@Keep
class TempoSectionVo {
    // 主旋律数据
    var melodyData: List<MelodyData>? = null

    // 歌词数据
    var lyrics: List<String>? = null
}
