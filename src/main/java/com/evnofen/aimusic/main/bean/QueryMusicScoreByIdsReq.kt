/*
 * Request body asking for several music scores by their item ids.
 */
package com.evnofen.aimusic.main.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class QueryMusicScoreByIdsReq:ReqBaseData() {
    var itemIds: List<String>? = null
}
