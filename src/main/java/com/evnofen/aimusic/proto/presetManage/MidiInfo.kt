/*
 * Holds one resource's checksum, ID and status, each null until set.
 */
package com.evnofen.aimusic.proto.presetManage

import androidx.annotation.Keep

@Keep
class MidiInfo {
    var crc32: Long? = null            //	资源的CRC校验码
    var resId: Long? = null           //	资源ID
    var status: Long? = null          // 	资源的状态

}
