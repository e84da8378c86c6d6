/*
 * Mutable status reply holder; @Keep stops shrinking or renaming it.
 */
package com.evnofen.aimusic.debug.chord

import androidx.annotation.Keep

@Keep
class StatusRsp {
    var lastUT: Long? = null
    var md5: String? = null
    var uPresetUT: Long? = null
    var result: Int = 0
}
