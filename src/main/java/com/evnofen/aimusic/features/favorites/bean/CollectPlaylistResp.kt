/*
 * Response wrapper holding a nullable list of collected playlist entries.
 */
package com.evnofen.aimusic.features.favorites.bean

import androidx.annotation.Keep

@Keep
class CollectPlaylistResp {
    var collectList: List<CollectPlaylistFlatVO>? = null
}
