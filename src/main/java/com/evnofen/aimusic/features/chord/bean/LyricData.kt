/*
 * Mutable row, type and index fields that locate one lyric entry.
 */
package com.evnofen.aimusic.features.chord.bean

import androidx.annotation.Keep

@Keep
class LyricData {
    var row: Int? = null
    var type: Int? = null
    var typeIndex: Int? = null
    var dataIndex: Int? = null
}
