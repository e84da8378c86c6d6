package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep

/**
 * One chord slice of an AI material, parsed from its chordSliceInfo JSON.
 */
@Keep
class ChordSliceDataItem {
    // 切片音频文件名
    var file_name: String? = null

    // 和弦名与起止时间（毫秒），落音游戏与琴端同步都读这三项
    var chord: String? = null
    var start: Long = 0
    var end: Long = 0
}
