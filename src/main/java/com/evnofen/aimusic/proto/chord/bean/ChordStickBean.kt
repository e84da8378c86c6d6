/*
 * Holds three nullable integers for a chord stick input, all starting null.
 */
package com.evnofen.aimusic.proto.chord.bean

import androidx.annotation.Keep

/**
 *@描述      弦乐的StickBean
 */
@Keep
class ChordStickBean {
    var index: Int? = null
    var move: Int? = null //上下移动距离
    var stick: Int? = null
}
