/*
 * Request body that adds a paging cursor to the shared request fields.
 */
package com.evnofen.aimusic.features.lanbeRel.service.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class AiMaterialListReq : ReqBaseData() {
    var cursor: String? = null
}
