package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep

/**
 * One chord slice of an AI material, parsed from its chordSliceInfo JSON.
 */
@Keep
class ChordSliceDataItem {
    // 切片音频文件名
    var file_name: String? = null
}
