/*
 * Playlist metadata as received: item id, bizType and childType codes, ucid, name, description,
 * and cover id and URL.
 */
package com.evnofen.aimusic.main.bean

import androidx.annotation.Keep

@Keep
class PlaylistInfoVO {
    val itemId: String? = null
    val bizType: String? = null
    val childType: String? = null
    val ucid: String? = null
    val name: String? = null
    val description: String? = null
    val coverOssId: String? = null
    val coverOssUrl: String? = null
}
