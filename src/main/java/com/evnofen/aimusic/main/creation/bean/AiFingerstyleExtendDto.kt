/*
 * Adds fields for a humming recording, a parsed source link and the source mp3 to the
 * ChordSliceExtendDto fields. Every added field is nullable and starts as null, so a missing value
 * stays null rather than zero.
 */
package com.evnofen.aimusic.main.creation.bean

import androidx.annotation.Keep

@Keep
class AiFingerstyleExtendDto : ChordSliceExtendDto() {
    var hummingMp3Url: String? = null
    var hummingDuration: Double? = null
    var hummingCreateTime: Long? = null
    var srcParserUrl: String? = null
    var urlParserToken: String? = null
    var sourceType: Int? = null
    var genProcess: String? = null
    var sourceMp3OssId: String? = null
    var sourceMp3Md5: String? = null
}
