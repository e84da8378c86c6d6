/*
 * Batch-cancel request body: ReqBaseData plus a nullable list of itemIds.
 */
package com.evnofen.aimusic.features.favorites.service

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class BatchCancelCollectSongReq : ReqBaseData() {
    var itemIds: List<String>? = null
}
