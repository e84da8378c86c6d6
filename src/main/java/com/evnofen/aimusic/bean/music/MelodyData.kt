/*
 * One melody entry pairing a chord with type, pitch, timbre file and showNote, all nullable.
 */
package com.evnofen.aimusic.bean.music

import androidx.annotation.Keep

@Keep
class MelodyData {
    // 主旋律对应的和弦
    var chordData: ChordData? = null

    // 主旋律类型
    var type: Int? = null

    // 主旋律音高
    var note: String? = null

    // 音色
    var file: String? = null

    var showNote: String? = null
}
