/*
 * Carries one nullable chord index, which starts at 0 rather than null.
 */
package com.evnofen.aimusic.proto.chord.bean

import androidx.annotation.Keep

/**
 *@描述      弦乐的ChordIndexUpdateBean
 */
@Keep
class ChordIndexUpdateBean {
    var index: Int? = 0
}
