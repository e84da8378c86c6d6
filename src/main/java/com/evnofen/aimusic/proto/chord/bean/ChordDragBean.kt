/*
 * Holds three nullable integers describing a chord drag; each stays null until assigned.
 */
package com.evnofen.aimusic.proto.chord.bean

import androidx.annotation.Keep

/**
 *@描述      弦乐的ChordDragBean
 */
@Keep
class ChordDragBean {
    var typeIndex: Int? = null
    var type: Int? = null
    var dataIndex: Int? = null
}
