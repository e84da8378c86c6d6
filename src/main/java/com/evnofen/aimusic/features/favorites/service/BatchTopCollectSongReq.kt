/*
 * Batch-top request body: ReqBaseData plus a nullable list of itemIds.
 */
package com.evnofen.aimusic.features.favorites.service

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class BatchTopCollectSongReq : ReqBaseData() {
    var itemIds: List<String>? = null
}
