package com.evnofen.aimusic.features.lanbeRel.service.bean

import androidx.annotation.Keep
import com.evnofen.aimusic.base.service.ReqBaseData

/**
 * Body of the share-link parse call: the link the user pasted.
 */
@Keep
class AFSUrlParserReq : ReqBaseData() {
    var url: String? = null
}
