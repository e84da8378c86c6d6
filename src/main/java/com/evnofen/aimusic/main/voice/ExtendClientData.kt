/*
 * A mutable holder in which every field is nullable and only platform has a non-null default.
 */
package com.evnofen.aimusic.main.voice

import androidx.annotation.Keep

@Keep
class ExtendClientData {
    var platform: String? = "android"
    var themeIndex: Int? = null
    var createTime: Long? = null
    var md5: String? = null
    var during: Long? = null
    // mp3 文件
    var mp3LocalFilePath: String? = null
}
