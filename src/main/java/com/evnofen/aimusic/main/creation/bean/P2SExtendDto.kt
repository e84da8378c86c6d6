/*
 * Chord-slice extension data that also keeps a semantic parse result and a lyrics prompt, both
 * nullable.
 */
package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep

@Keep
class P2SExtendDto :ChordSliceExtendDto(){

    /**
     * 语义解析
     */
    var thinkResult: String? = null

    /**
     * 歌词prompt
     */
    var lyricsPrompt: String? = null
}
