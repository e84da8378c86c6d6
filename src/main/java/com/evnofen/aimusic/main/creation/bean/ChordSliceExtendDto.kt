/*
 * Open base for material extension data, extended by C2sMaterialExtendVo and P2SExtendDto. It adds
 * the chord-to-song bpm and key, the chord-slice archive path, MD5 and unpack directory, lyric
 * alignment and slice info. bpm is a non-null Int starting at 0, and the other fields are
 * nullable.
 */
package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep

@Keep
open class ChordSliceExtendDto:BaseMaterialExtendDto() {
    /**
     * chord2song的时候用 bpm
     */
    var bpm = 0

    /**
     * chord2song的时候用 key
     */
    var key: String? = null

    /**
     * ai_re打包文件路径
     */
    var chordSliceDataZip: String? = null

    /**
     * ai_re打包文件md5
     */
    var chordSliceDataMd5: String? = null

    /**
     * ai_re文件解压目录
     */
    var chordSliceDataCacheDir: String? = null

    /**
     * 歌词对齐列表数据
     */
    var lyricsAlign: String? = null

    /**
     * 存储chordSlice 相关业务数据
     */
    var chordSliceInfo: String? = null
}
