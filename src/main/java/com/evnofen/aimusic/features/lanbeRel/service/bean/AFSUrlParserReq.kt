/*
 * Request body that adds one share link to ReqBaseData's common fields.
 */
package com.evnofen.aimusic.features.lanbeRel.service.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

@Keep
class AFSUrlParserReq : ReqBaseData() {
    /**
     * 分享链接
     */
    var url: String? = null
}
