/*
 * Request body for AI materials, narrowed by tab type, search word and paging cursor.
 */
package com.evnofen.aimusic.features.lanbeRel.service.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class QueryAiMaterialReq : ReqBaseData() {
    var aiTabType: String? = null
    var cursor: String? = null
    var searchWord: String? = null
}
