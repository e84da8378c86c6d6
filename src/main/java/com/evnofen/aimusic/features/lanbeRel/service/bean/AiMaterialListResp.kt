/*
 * Cursor-paged page of AiMaterialVO records. hasNext defaults to false, and records and the
 * numeric fields default to null.
 */
package com.evnofen.aimusic.features.lanbeRel.service.bean

import androidx.annotation.Keep
import com.elrinix.chang.newbase.service.RspBase
import com.evnofen.aimusic.main.creation.bean.AiMaterialVO

@Keep
class AiMaterialListResp : RspBase() {
    var cursor: String? = null
    var hasNext: Boolean = false
    var maxGenCountAtOnce: Long? = null
    var records: List<AiMaterialVO>? = null
    var sysTime: Long? = null
}
