/*
 * Mutable holder for a media item's MIME type, duration and average volume, printed by toString.
 */
package com.evnofen.aimusic.utils

class MediaInfo {
    var mimeType: String? = null
    var mediaDuration: Long = 0
    var avgVolume: Double = 0.0
    override fun toString(): String {
        return "MediaInfo(mimeType=$mimeType, mediaDuration=$mediaDuration, avgVolume=$avgVolume)"
    }
}
